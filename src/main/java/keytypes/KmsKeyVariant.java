/*
 * Lists the two prefix choices a KMS AEAD key can use.
 */
package keytypes;

/** What a KMS AEAD key puts in front of its ciphertexts: the Tink prefix, or nothing. */
public enum KmsKeyVariant {
  TINK,
  NO_PREFIX
}
