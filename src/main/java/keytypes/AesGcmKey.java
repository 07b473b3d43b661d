/*
 * Holds an AES-GCM key's parameters, its wrapped key bytes and the prefix written before each
 * ciphertext.
 */
package keytypes;

import keymodel.Key;

import util.ImmutableBytes;
import util.KeyBytes;

/** An AES-GCM key and its output prefix. */
public final class AesGcmKey implements Key {
  public final AesGcmParams params;
  public final KeyBytes keyBytes;
  public final ImmutableBytes outputPrefix;

  public AesGcmKey(AesGcmParams params, byte[] key, byte[] outputPrefix) {
    this.params = params;
    this.keyBytes = new KeyBytes(key);
    this.outputPrefix = new ImmutableBytes(outputPrefix);
  }
}
