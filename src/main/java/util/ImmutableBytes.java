/*
 * Copies on the way in and on the way out keep callers from changing the stored array; a null
 * array throws NullPointerException on clone.
 */
package util;

/** Bytes that never change once made: they are copied in, and copied on each read. */
public final class ImmutableBytes {
  private final byte[] data;

  public ImmutableBytes(byte[] data) {
    this.data = data.clone();
  }

  public byte[] toByteArray() {
    return data.clone();
  }
}
