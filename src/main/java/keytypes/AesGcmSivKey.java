/*
 * Holds AES-GCM-SIV key bytes and the ciphertext prefix; unlike the other AES keys it keeps no
 * parameters object.
 */
package keytypes;

import keymodel.Key;

import util.ImmutableBytes;
import util.KeyBytes;

/** An AES-GCM-SIV key and its output prefix. */
public final class AesGcmSivKey implements Key {
  public final KeyBytes keyBytes;
  public final ImmutableBytes outputPrefix;

  public AesGcmSivKey(byte[] key, byte[] outputPrefix) {
    this.keyBytes = new KeyBytes(key);
    this.outputPrefix = new ImmutableBytes(outputPrefix);
  }
}
