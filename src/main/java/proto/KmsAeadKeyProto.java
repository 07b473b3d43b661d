/*
 * Wraps Tink's generated KmsAeadKey in the same way as the format wrapper. parseFrom reads bytes,
 * setParams swaps in a rebuilt message that carries the format's message, and getParams rewraps
 * the stored format. The version can be read but not set, so a key built from the default instance
 * keeps the proto default of zero.
 */
package proto;

import com.google.crypto.tink.proto.KmsAeadKey;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/** The KmsAeadKey message (a version and the key format), held as Tink's generated message. */
public final class KmsAeadKeyProto {
  KmsAeadKey message;

  private KmsAeadKeyProto(KmsAeadKey message) {
    this.message = message;
  }

  public static KmsAeadKeyProto parseFrom(ByteString value, ExtensionRegistryLite registry)
      throws InvalidProtocolBufferException {
    return new KmsAeadKeyProto(KmsAeadKey.parseFrom(value, registry));
  }

  public static MessageBuilder newBuilder() {
    return new MessageBuilder(
        new KmsAeadKeyProto(KmsAeadKey.getDefaultInstance()),
        m -> new KmsAeadKeyProto(((KmsAeadKeyProto) m).message));
  }

  public static void setParams(KmsAeadKeyProto key, KmsAeadKeyFormatProto params) {
    // Reads params.message at this moment, so later setKeyUri calls on params do not reach this
    // key.
    key.message = KmsAeadKey.newBuilder(key.message).setParams(params.message).build();
  }

  public int getVersion() {
    return message.getVersion();
  }

  public KmsAeadKeyFormatProto getParams() {
    // Each call returns a new wrapper, so setKeyUri on the result changes only that wrapper and
    // not this key.
    return new KmsAeadKeyFormatProto(message.getParams());
  }

  public ByteString toByteString() {
    return message.toByteString();
  }
}
