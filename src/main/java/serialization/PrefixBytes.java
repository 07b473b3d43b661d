/*
 * Builds output prefixes as ImmutableBytes by copying the bytes that Tink's OutputPrefixUtil
 * gives, so no caller can change a prefix through an array it holds.
 */
package serialization;

import com.google.crypto.tink.internal.OutputPrefixUtil;

import util.ImmutableBytes;

/** Output prefixes: none, the Tink prefix (0x01 and the id) and the legacy one (0x00 and the id). */
public final class PrefixBytes {
  /**
   * One shared instance serves every caller, since ImmutableBytes hands out a fresh copy on each
   * read.
   */
  public static final ImmutableBytes EMPTY = new ImmutableBytes(new byte[0]);

  private PrefixBytes() {}

  public static ImmutableBytes tinkPrefix(int id) {
    return new ImmutableBytes(OutputPrefixUtil.getTinkOutputPrefix(id).toByteArray());
  }

  public static ImmutableBytes legacyPrefix(int id) {
    return new ImmutableBytes(OutputPrefixUtil.getLegacyOutputPrefix(id).toByteArray());
  }
}
