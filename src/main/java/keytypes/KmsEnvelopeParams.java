/*
 * Plain immutable pairing of the key-encryption key's URI with the data keys' parameters.
 */
package keytypes;

/** KMS envelope parameters: the key-encryption key's URI and the data keys' parameters. */
public final class KmsEnvelopeParams {
  public final String kekUri;
  public final DekParameters dekParameters;

  public KmsEnvelopeParams(String kekUri, DekParameters dekParameters) {
    this.kekUri = kekUri;
    this.dekParameters = dekParameters;
  }
}
