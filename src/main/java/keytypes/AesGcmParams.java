/*
 * Plain immutable holder for AES-GCM IV and tag sizes in bytes.
 */
package keytypes;

/** AES-GCM parameters: the IV and tag sizes, in bytes. */
public final class AesGcmParams {
  public final int ivSize;
  public final int tagSize;

  public AesGcmParams(int ivSize, int tagSize) {
    this.ivSize = ivSize;
    this.tagSize = tagSize;
  }
}
