/*
 * Edits a KeyTemplate one field at a time: each setter copies on write, then rebuilds the held
 * message with that one field changed.
 */
package proto;

import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.util.function.UnaryOperator;

/** Builds a {@link KeyTemplateProto}. */
public final class KeyTemplateBuilder extends MessageBuilder {
  KeyTemplateBuilder() {
    super(
        new KeyTemplateProto(KeyTemplate.getDefaultInstance()),
        m -> new KeyTemplateProto(((KeyTemplateProto) m).message));
  }

  public void setTypeUrl(String typeUrl) {
    change(b -> b.setTypeUrl(typeUrl));
  }

  public void setValue(ByteString value) {
    change(b -> b.setValue(value));
  }

  public void setOutputPrefixType(OutputPrefixType type) {
    // The enum is matched by constant name, so each constant here needs a namesake in Tink's proto
    // enum, or valueOf throws IllegalArgumentException.
    change(b -> b.setOutputPrefixType(com.google.crypto.tink.proto.OutputPrefixType.valueOf(type.name())));
  }

  private void change(UnaryOperator<KeyTemplate.Builder> edit) {
    copyOnWrite();
    KeyTemplateProto template = (KeyTemplateProto) instance;
    // Protobuf messages are immutable, so each edit builds a new message and replaces the
    // reference.
    template.message = edit.apply(KeyTemplate.newBuilder(template.message)).build();
  }
}
