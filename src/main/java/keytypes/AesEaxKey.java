/*
 * Holds an AES-EAX key's parameters, its wrapped key bytes and the prefix written before each
 * ciphertext.
 */
package keytypes;

import keymodel.Key;

import util.ImmutableBytes;
import util.KeyBytes;

/** An AES-EAX key and its output prefix. */
public final class AesEaxKey implements Key {
  public final AesEaxKeyParams params;
  public final KeyBytes keyBytes;
  public final ImmutableBytes outputPrefix;

  public AesEaxKey(AesEaxKeyParams params, byte[] key, byte[] outputPrefix) {
    this.params = params;
    this.keyBytes = new KeyBytes(key);
    this.outputPrefix = new ImmutableBytes(outputPrefix);
  }
}
