/*
 * Copies the given array at once, so later changes to the caller's array do not reach the key.
 */
package util;

/** A key's secret bytes, as every key type holds them. */
public final class KeyBytes {
  public final ImmutableBytes bytes;

  public KeyBytes(byte[] bytes) {
    this.bytes = new ImmutableBytes(bytes);
  }
}
