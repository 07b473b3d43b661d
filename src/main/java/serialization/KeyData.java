/*
 * Value object for a serialized key. create stores its arguments as given and checks nothing.
 * LegacyKey.validate is where the prefix type and the id requirement are checked against each
 * other, so a KeyData that never passes through it can hold a TINK key without an id. The fields
 * are final, and value is a ByteString, which is itself immutable.
 */
package serialization;

import com.google.crypto.tink.shaded.protobuf.ByteString;

import proto.KeyLocation;
import proto.OutputPrefixType;

/**
 * A key in its stored form: the key type's URL, the serialized key proto, where the key material
 * lives, the output prefix type and the id requirement (null for RAW).
 */
public final class KeyData implements SerializedKeyData {
  public final String typeUrl;
  public final ByteString value;
  public final KeyLocation keyLocation;
  public final OutputPrefixType outputPrefixType;
  /**
   * Boxed so that a RAW key can carry null.
   */
  public final Integer idRequirement;

  private KeyData(
      String typeUrl,
      ByteString value,
      KeyLocation keyLocation,
      OutputPrefixType outputPrefixType,
      Integer idRequirement) {
    this.typeUrl = typeUrl;
    this.value = value;
    this.keyLocation = keyLocation;
    this.outputPrefixType = outputPrefixType;
    this.idRequirement = idRequirement;
  }

  public static KeyData create(
      String typeUrl,
      ByteString value,
      KeyLocation keyLocation,
      OutputPrefixType outputPrefixType,
      Integer idRequirement) {
    return new KeyData(typeUrl, value, keyLocation, outputPrefixType, idRequirement);
  }
}
