/*
 * Plain immutable holder for AES-EAX IV and tag sizes in bytes.
 */
package keytypes;

/** AES-EAX parameters: the IV and tag sizes, in bytes. */
public final class AesEaxKeyParams {
  public final int ivSize;
  public final int tagSize;

  public AesEaxKeyParams(int ivSize, int tagSize) {
    this.ivSize = ivSize;
    this.tagSize = tagSize;
  }
}
