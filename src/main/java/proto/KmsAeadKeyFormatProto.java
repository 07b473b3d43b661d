/*
 * Wraps Tink's generated KmsAeadKeyFormat message and exposes its key URI, parsing and
 * serialization. The generated message is immutable, so setKeyUri builds a changed copy and swaps
 * it into the package-visible message field, which KmsAeadKeyProto.setParams then reads.
 * newBuilder pairs a default instance with a copy function, which MessageBuilder uses for
 * copy-on-write.
 */
package proto;

import com.google.crypto.tink.proto.KmsAeadKeyFormat;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/** The KmsAeadKeyFormat message (the key URI), held as Tink's generated message. */
public final class KmsAeadKeyFormatProto {
  /**
   * Replaced, never mutated, on each set; KmsAeadKeyProto reads this field directly.
   */
  KmsAeadKeyFormat message;

  KmsAeadKeyFormatProto(KmsAeadKeyFormat message) {
    this.message = message;
  }

  public static KmsAeadKeyFormatProto parseFrom(ByteString value, ExtensionRegistryLite registry)
      throws InvalidProtocolBufferException {
    return new KmsAeadKeyFormatProto(KmsAeadKeyFormat.parseFrom(value, registry));
  }

  public static MessageBuilder newBuilder() {
    return new MessageBuilder(
        new KmsAeadKeyFormatProto(KmsAeadKeyFormat.getDefaultInstance()),
        m -> new KmsAeadKeyFormatProto(((KmsAeadKeyFormatProto) m).message));
  }

  public static void setKeyUri(KmsAeadKeyFormatProto format, String keyUri) {
    format.message = KmsAeadKeyFormat.newBuilder(format.message).setKeyUri(keyUri).build();
  }

  public String getKeyUri() {
    return message.getKeyUri();
  }

  public ByteString toByteString() {
    return message.toByteString();
  }
}
