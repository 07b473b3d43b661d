package proto;

/** Where a key's material lives. */
public enum KeyLocation {
  /** In a KMS: only the key's URI is stored. */
  REMOTE
}
