/*
 * Holds XChaCha20-Poly1305 key bytes and the ciphertext prefix, with no separate parameters
 * object.
 */
package keytypes;

import keymodel.Key;

import util.ImmutableBytes;
import util.KeyBytes;

/** An XChaCha20-Poly1305 key and its output prefix. */
public final class XChaChaKey implements Key {
  public final KeyBytes keyBytes;
  public final ImmutableBytes outputPrefix;

  public XChaChaKey(byte[] key, byte[] outputPrefix) {
    this.keyBytes = new KeyBytes(key);
    this.outputPrefix = new ImmutableBytes(outputPrefix);
  }
}
