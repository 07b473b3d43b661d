/*
 * Lists the ways a key can mark its ciphertexts; LegacyKey.validate singles out RAW.
 */
package proto;

/**
 * How a key marks its outputs. The order is that of Tink's proto enum, and KmsAeadKeyManager
 * branches on it.
 */
public enum OutputPrefixType {
  UNKNOWN_PREFIX,
  TINK,
  LEGACY,
  RAW,
  CRUNCHY
}
