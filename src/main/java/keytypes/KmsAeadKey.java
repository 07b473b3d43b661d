/*
 * Plain immutable parameters of a KMS AEAD key; the variant decides whether ciphertexts get a Tink
 * prefix.
 */
package keytypes;

import crypto.Parameters;

/** The parameters of a KMS AEAD key: the key's URI in the KMS and its prefix variant. */
public final class KmsAeadKey implements Parameters {
  public final String keyUri;
  public final KmsKeyVariant variant;

  public KmsAeadKey(String keyUri, KmsKeyVariant variant) {
    this.keyUri = keyUri;
    this.variant = variant;
  }
}
