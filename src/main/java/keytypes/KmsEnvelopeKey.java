/*
 * Holds a KMS envelope key's parameters and wrapped output prefix; no key bytes are stored here.
 */
package keytypes;

import keymodel.Key;

import util.ImmutableBytes;

/** A KMS envelope key: its parameters and output prefix; the key material stays in the KMS. */
public final class KmsEnvelopeKey implements Key {
  public final KmsEnvelopeParams params;
  public final ImmutableBytes outputPrefix;

  public KmsEnvelopeKey(KmsEnvelopeParams params, byte[] outputPrefix) {
    this.params = params;
    this.outputPrefix = new ImmutableBytes(outputPrefix);
  }
}
