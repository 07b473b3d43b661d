/*
 * Wraps Tink's KeyTemplate message: it is parsed from bytes or built through KeyTemplateBuilder,
 * which replaces the message field after each edit, and the getters read whatever message is
 * current.
 */
package proto;

import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/** The KeyTemplate message (type URL, value, output prefix type), held as Tink's generated message. */
public final class KeyTemplateProto {
  /**
   * Public and mutable so the builder can swap in each rebuilt message.
   */
  public KeyTemplate message;

  KeyTemplateProto(KeyTemplate message) {
    this.message = message;
  }

  public static KeyTemplateProto parseFrom(byte[] bytes, ExtensionRegistryLite registry)
      throws InvalidProtocolBufferException {
    return new KeyTemplateProto(KeyTemplate.parseFrom(bytes, registry));
  }

  public static KeyTemplateBuilder newBuilder() {
    return new KeyTemplateBuilder();
  }

  public String getTypeUrl() {
    return message.getTypeUrl();
  }

  public ByteString getValue() {
    return message.getValue();
  }

  /** The output prefix type; IllegalArgumentException for one that the app has no name for. */
  public OutputPrefixType getOutputPrefixType() {
    // Matched by constant name, the same way the builder converts in the other direction.
    return OutputPrefixType.valueOf(message.getOutputPrefixType().name());
  }
}
