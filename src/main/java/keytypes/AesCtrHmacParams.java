/*
 * Plain immutable holder for AES-CTR-HMAC settings, with sizes counted in bytes and the hash given
 * as Tink's enum.
 */
package keytypes;

import com.google.crypto.tink.aead.AesCtrHmacAeadParameters.HashType;

/** AES-CTR-HMAC parameters: the IV size, the HMAC's hash and the tag size, in bytes. */
public final class AesCtrHmacParams {
  public final int ivSize;
  public final HashType hashType;
  public final int tagSize;

  public AesCtrHmacParams(int ivSize, HashType hashType, int tagSize) {
    this.ivSize = ivSize;
    this.hashType = hashType;
    this.tagSize = tagSize;
  }
}
