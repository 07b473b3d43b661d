/*
 * Round-trips Tink KMS AEAD keys and parameters through the stored forms of KmsAeadKeyManager. A
 * key is stored as a KeyData holding the serialized proto, type URL, key location, output prefix
 * type and ID requirement, while parameters travel as a key template. The TINK variant pairs with
 * prefix type TINK and an ID, and NO_PREFIX pairs with RAW and no ID. The last test checks that
 * mismatched URLs, versions, bytes and pairings are all refused.
 */
package app.bridge;

import static org.junit.Assert.*;

import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.security.GeneralSecurityException;

import keytypes.*;

import org.junit.Test;

import proto.*;

import serialization.KeyData;
import serialization.KeyFormatData;

public class KmsAeadKeySerializationTest {
  private static final String TYPE_URL = "type.googleapis.com/google.crypto.tink.KmsAeadKey";
  private final KmsAeadKeyManager manager = new KmsAeadKeyManager(0);

  @Test
  public void aKeyRoundTripsThroughItsStoredForm() throws Exception {
    // The key material stays in the KMS, so only the key URI goes into the proto, the location is
    // REMOTE and 42 becomes the ID requirement.
    KeyData data = manager.serializeKey(AeadKeyFactory.create(new KmsAeadKey("local-kms://a", KmsKeyVariant.TINK), 42));

    assertEquals(TYPE_URL, data.typeUrl);
    assertEquals(KeyLocation.REMOTE, data.keyLocation);
    assertEquals(OutputPrefixType.TINK, data.outputPrefixType);
    assertEquals(Integer.valueOf(42), data.idRequirement);
    assertEquals("local-kms://a",
        com.google.crypto.tink.proto.KmsAeadKey.parseFrom(data.value).getParams().getKeyUri());

    AeadKeyFactory key = (AeadKeyFactory) manager.parseKey(data);
    assertEquals("local-kms://a", key.parameters.keyUri);
    assertEquals(KmsKeyVariant.TINK, key.parameters.variant);
    assertEquals(Integer.valueOf(42), key.idRequirement);
    // A TINK prefix is the byte 1 followed by the ID as four big-endian bytes, so 42 gives 1, 0,
    // 0, 0, 42.
    assertArrayEquals(new byte[] {1, 0, 0, 0, 42}, key.outputPrefix.toByteArray());

    // NO_PREFIX with a null ID is stored as RAW and parses back with an empty prefix.
    KeyData raw = manager.serializeKey(AeadKeyFactory.create(new KmsAeadKey("local-kms://b", KmsKeyVariant.NO_PREFIX), null));
    assertEquals(OutputPrefixType.RAW, raw.outputPrefixType);
    assertEquals(0, ((AeadKeyFactory) manager.parseKey(raw)).outputPrefix.toByteArray().length);
  }

  @Test
  public void parametersRoundTripThroughATemplate() throws Exception {
    KeyFormatData format = manager.serializeParameters(new KmsAeadKey("local-kms://c", KmsKeyVariant.NO_PREFIX));
    KeyTemplateProto template = format.keyTemplate;
    assertEquals(TYPE_URL, template.getTypeUrl());
    assertEquals(OutputPrefixType.RAW, template.getOutputPrefixType());

    KmsAeadKey parameters = (KmsAeadKey) manager.parseParameters(format);
    assertEquals("local-kms://c", parameters.keyUri);
    assertEquals(KmsKeyVariant.NO_PREFIX, parameters.variant);
  }

  @Test
  public void wrongTypeUrlsVersionsBytesAndPairingsAreRefused() throws Exception {
    KeyData other = KeyData.create("type.googleapis.com/Other", ByteString.EMPTY, KeyLocation.REMOTE, OutputPrefixType.RAW, null);
    // A foreign type URL fails as IllegalArgumentException, unlike the bad contents below, which
    // fail as GeneralSecurityException.
    assertThrows(IllegalArgumentException.class, () -> manager.parseKey(other));

    proto.KeyTemplateBuilder builder = KeyTemplateProto.newBuilder();
    builder.setTypeUrl("type.googleapis.com/Other");
    KeyFormatData otherFormat = KeyFormatData.create((KeyTemplateProto) builder.build());
    assertThrows(IllegalArgumentException.class, () -> manager.parseParameters(otherFormat));

    // A well-formed proto with version 1 is refused.
    ByteString version1 = com.google.crypto.tink.proto.KmsAeadKey.newBuilder().setVersion(1).build().toByteString();
    assertThrows(GeneralSecurityException.class, () -> manager.parseKey(
        KeyData.create(TYPE_URL, version1, KeyLocation.REMOTE, OutputPrefixType.RAW, null)));

    // Bytes that do not parse as the proto are refused as well.
    ByteString garbage = ByteString.copyFrom(new byte[] {(byte) 0xff, 0x01});
    assertThrows(GeneralSecurityException.class, () -> manager.parseKey(
        KeyData.create(TYPE_URL, garbage, KeyLocation.REMOTE, OutputPrefixType.RAW, null)));

    // Valid bytes from a TINK key, stored with prefix type LEGACY, are refused because that prefix
    // type does not match the variant.
    ByteString legacy = manager.serializeKey(AeadKeyFactory.create(new KmsAeadKey("local-kms://d", KmsKeyVariant.TINK), 1)).value;
    assertThrows(GeneralSecurityException.class, () -> manager.parseKey(
        KeyData.create(TYPE_URL, legacy, KeyLocation.REMOTE, OutputPrefixType.LEGACY, 1)));

    // A TINK variant needs an ID, so creating such a key with null fails.
    assertThrows(GeneralSecurityException.class,
        () -> AeadKeyFactory.create(new KmsAeadKey("local-kms://e", KmsKeyVariant.TINK), null));
  }
}
