/*
 * Holds an AES-CTR-HMAC key's parameters, its two key byte arrays and the ciphertext prefix, each
 * byte array wrapped once at construction.
 */
package keytypes;

import keymodel.Key;

import util.ImmutableBytes;
import util.KeyBytes;

/** An AES-CTR-HMAC key: an AES key, an HMAC key, and the output prefix. */
public final class AesCtrHmacKey implements Key {
  public final AesCtrHmacParams params;
  public final KeyBytes aesKeyBytes;
  public final KeyBytes hmacKeyBytes;
  public final ImmutableBytes outputPrefix;

  public AesCtrHmacKey(AesCtrHmacParams params, byte[] aesKey, byte[] hmacKey, byte[] outputPrefix) {
    this.params = params;
    // Each array gets its own wrapper, so the AES and HMAC keys stay apart.
    this.aesKeyBytes = new KeyBytes(aesKey);
    this.hmacKeyBytes = new KeyBytes(hmacKey);
    this.outputPrefix = new ImmutableBytes(outputPrefix);
  }
}
