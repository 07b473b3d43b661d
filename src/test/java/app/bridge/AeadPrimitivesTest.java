/*
 * Robolectric tests for KmsAeadKeyManager's createPrimitive across key kinds. Each test builds a
 * key, asks a manager of one kind for an AEAD, and runs assertAead, which round-trips a fixed
 * plaintext, checks the leading prefix bytes, and expects a changed byte or other associated data
 * to fail. A local KMS client is registered once for all the tests, and the FIPS flag and the
 * default time zone are restored in finally blocks so later tests see the usual state. The last
 * test covers the manager's cipher backends and its method-channel calls.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.content.Context;

import channel.MethodCall;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KmsClients;
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters.HashType;
import com.google.crypto.tink.aead.AesGcmParameters;
import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.subtle.Random;

import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import keytypes.*;

import kms.LocalKmsClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import primitive.*;

import proto.KeyLocation;
import proto.OutputPrefixType;

import serialization.KeyData;
import serialization.LegacyKey;

import storage.DefaultCipherBackend;
import storage.SecondaryCipherBackend;

@RunWith(RobolectricTestRunner.class)
public class AeadPrimitivesTest {
  private static final byte[] PLAINTEXT = "the update".getBytes();
  private static final byte[] AAD = "channel".getBytes();
  /**
   * The prefix most keys here are built with; in the legacy test the TINK case with id 9 expects
   * these same bytes.
   */
  private static final byte[] PREFIX = {1, 0, 0, 0, 9};

  @BeforeClass
  public static void registerKms() {
    // KmsClients keeps a static list, so adding the client once serves every test; the KMS tests
    // use URIs under LocalKmsClient.PREFIX.
    KmsClients.add(new LocalKmsClient());
  }

  private static byte[] key(int size) {
    return Random.randBytes(size);
  }

  private static Aead primitive(int kind, keymodel.Key key) throws GeneralSecurityException {
    return (Aead) new KmsAeadKeyManager(kind).createPrimitive(key);
  }

  /** Encrypts, checks the prefix, decrypts back, and fails on other associated data or a changed byte. */
  private static byte[] assertAead(Aead aead, byte[] prefix) throws GeneralSecurityException {
    byte[] ciphertext = aead.encrypt(PLAINTEXT, AAD);
    // Compares only the first prefix.length bytes, so an empty prefix passes this check for any
    // ciphertext.
    assertArrayEquals(prefix, Arrays.copyOf(ciphertext, prefix.length));
    assertArrayEquals(PLAINTEXT, aead.decrypt(ciphertext, AAD));
    assertThrows(GeneralSecurityException.class, () -> aead.decrypt(ciphertext, "other".getBytes()));
    byte[] changed = ciphertext.clone();
    // Flips the lowest bit of the last byte; decryption has to notice the change.
    changed[changed.length - 1] ^= 1;
    assertThrows(GeneralSecurityException.class, () -> aead.decrypt(changed, AAD));
    return ciphertext;
  }

  @Test
  public void legacyKeysUseTheRegistrysManagerAndTheirPrefixType() throws Exception {
    ByteString value = com.google.crypto.tink.proto.AesGcmKey.newBuilder()
        .setKeyValue(ByteString.copyFrom(key(16))).build().toByteString();
    String typeUrl = "type.googleapis.com/google.crypto.tink.AesGcmKey";
    // Each row holds a prefix type, an id requirement and the expected leading bytes. LEGACY and
    // CRUNCHY expect the same bytes, and RAW takes a null id and no prefix.
    Object[][] cases = {
      {OutputPrefixType.TINK, 9, PREFIX},
      {OutputPrefixType.LEGACY, 9, new byte[] {0, 0, 0, 0, 9}},
      {OutputPrefixType.CRUNCHY, 9, new byte[] {0, 0, 0, 0, 9}},
      {OutputPrefixType.RAW, null, new byte[0]},
    };
    for (Object[] c : cases) {
      KeyData data = KeyData.create(typeUrl, value, KeyLocation.REMOTE, (OutputPrefixType) c[0], (Integer) c[1]);
      // The kind-18 manager serves LegacyKey: the registry's AES-GCM manager handles the key
      // value, while the key's prefix type picks the bytes in front.
      assertAead(primitive(18, new LegacyKey(data)), (byte[]) c[2]);
    }
    KeyData unknown = KeyData.create(typeUrl, value, KeyLocation.REMOTE, OutputPrefixType.UNKNOWN_PREFIX, 9);
    // UNKNOWN_PREFIX with an id would pass LegacyKey.validate, yet the manager must still refuse
    // it.
    assertThrows(GeneralSecurityException.class, () -> primitive(18, new LegacyKey(unknown)));
    KeyData tinkWithoutId = KeyData.create(typeUrl, value, KeyLocation.REMOTE, OutputPrefixType.TINK, null);
    // TINK with a null id breaks the rule that LegacyKey.validate states.
    assertThrows(GeneralSecurityException.class, () -> primitive(18, new LegacyKey(tinkWithoutId)));
  }

  @Test
  public void aesCtrHmacEncryptsThenMacs() throws Exception {
    AesCtrHmacParams params = new AesCtrHmacParams(16, HashType.SHA256, 16);
    byte[] ciphertext = assertAead(primitive(19, new AesCtrHmacKey(params, key(16), key(32), PREFIX)), PREFIX);
    // PREFIX, 16 bytes, the plaintext and 16 more bytes: 5 + 16 + 10 + 16 = 47, the cipher's IV
    // and the MAC's tag around the CTR output.
    assertEquals(PREFIX.length + 16 + PLAINTEXT.length + 16, ciphertext.length);
  }

  @Test
  public void aesEaxRefusesOtherTagSizesAndFipsOnlyMode() throws Exception {
    assertAead(primitive(20, new AesEaxKey(new AesEaxKeyParams(16, 16), key(16), PREFIX)), PREFIX);
    // A 12-byte tag is refused even though the IV size is the same as in the passing case.
    assertThrows(GeneralSecurityException.class,
        () -> primitive(20, new AesEaxKey(new AesEaxKeyParams(16, 12), key(16), PREFIX)));

    // setFipsRestricted() asks for Conscrypt's FIPS build, which no machine here has, so the
    // test sets Tink's own FIPS-only flag.
    Field fipsOnly = TinkFipsUtil.class.getDeclaredField("isRestrictedToFips");
    fipsOnly.setAccessible(true);
    ((AtomicBoolean) fipsOnly.get(null)).set(true);
    try {
      GeneralSecurityException refused = assertThrows(GeneralSecurityException.class,
          () -> primitive(20, new AesEaxKey(new AesEaxKeyParams(16, 16), key(16), PREFIX)));
      // The message must be the one that AES-EAX's own FIPS check raises, so a failure with
      // another cause does not pass.
      assertEquals("Can not use AES-EAX in FIPS-mode.", refused.getMessage());
    } finally {
      // Runs even when the assertion fails, so later tests do not start in FIPS-only mode.
      TinkFipsUtil.unsetFipsRestricted();
    }
  }

  @Test
  public void aesGcmTakesOnlyA12ByteIvAndA16ByteTag() throws Exception {
    assertAead(primitive(21, new AesGcmKey(new AesGcmParams(12, 16), key(32), PREFIX)), PREFIX);
    // Each change from 12/16 is refused on its own: first a 16-byte IV, then a 12-byte tag.
    assertThrows(GeneralSecurityException.class,
        () -> primitive(21, new AesGcmKey(new AesGcmParams(16, 16), key(32), PREFIX)));
    assertThrows(GeneralSecurityException.class,
        () -> primitive(21, new AesGcmKey(new AesGcmParams(12, 12), key(32), PREFIX)));
  }

  @Test
  public void aesGcmSivNeedsTheJcesCipher() throws Exception {
    AesGcmSivKey key = new AesGcmSivKey(key(16), PREFIX);
    // Which branch runs depends on the JCE cipher the platform gives; without AES-GCM-SIV support
    // the manager throws IllegalStateException rather than GeneralSecurityException.
    if (AesGcmSivPrimitive.isSupported(CipherSupplier.newCipher())) {
      assertAead(primitive(22, key), PREFIX);
    } else {
      assertThrows(IllegalStateException.class, () -> primitive(22, key));
    }
  }

  @Test
  public void xChaChaUsesTheJceCipherWhichTheFallbackReads() throws Exception {
    byte[] keyBytes = key(32);
    Aead aead = primitive(23, new XChaChaKey(keyBytes, PREFIX));
    // The manager must give the JCE-backed CipherPrimitive.
    assertTrue(aead instanceof CipherPrimitive);
    byte[] ciphertext = assertAead(aead, PREFIX);
    // The fallback SerializedPrimitive, built from the same key bytes and prefix, must decrypt
    // what the JCE primitive wrote, so both use one ciphertext layout.
    assertArrayEquals(PLAINTEXT, new SerializedPrimitive(3, keyBytes, PREFIX).decrypt(ciphertext, AAD));
  }

  @Test
  public void kmsAeadEncryptsInTheKms() throws Exception {
    String uri = LocalKmsClient.PREFIX + "update-key";
    // The key has id 9 and KmsKeyVariant.TINK, and its output must start with PREFIX.
    byte[] ciphertext = assertAead(primitive(24, AeadKeyFactory.create(new KmsAeadKey(uri, KmsKeyVariant.TINK), 9)), PREFIX);
    Aead remote = KmsClients.get(uri).getAead(uri);
    // Once PREFIX is stripped, the rest is exactly what the KMS AEAD decrypts with the same
    // associated data, so the manager adds nothing except the prefix.
    assertArrayEquals(PLAINTEXT, remote.decrypt(Arrays.copyOfRange(ciphertext, PREFIX.length, ciphertext.length), AAD));
  }

  @Test
  public void kmsEnvelopeWrapsADataKeyWithTheKek() throws Exception {
    AesGcmParameters dek = AesGcmParameters.builder().setKeySizeBytes(16).setIvSizeBytes(12).setTagSizeBytes(16)
        .setVariant(AesGcmParameters.Variant.NO_PREFIX).build();
    KmsEnvelopeParams params = new KmsEnvelopeParams(LocalKmsClient.PREFIX + "kek", new DekParameters(dek));
    assertAead(primitive(25, new KmsEnvelopeKey(params, PREFIX)), PREFIX);
  }

  @Test
  public void cipherBackendsFollowTheKindAndIanaNameAnswersTheTimeZone() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Kind 12 yields an UpdateInstaller that keeps the exact context passed in; all three kinds
    // accept null key parameters.
    assertSame(context, ((UpdateInstaller) new KmsAeadKeyManager(12).createCipherBackend(context, null)).context);
    assertTrue(new KmsAeadKeyManager(13).createCipherBackend(context, null) instanceof SecondaryCipherBackend);
    assertTrue(new KmsAeadKeyManager(0).createCipherBackend(context, null) instanceof DefaultCipherBackend);

    TimeZone saved = TimeZone.getDefault();
    // Changes the JVM-wide default, so the finally block restores it before any assertion can
    // fail.
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
    RecordingResult zone = new RecordingResult();
    try {
      new KmsAeadKeyManager(0).onMethodCall(new MethodCall("ianaName", null), zone);
    } finally {
      TimeZone.setDefault(saved);
    }
    assertEquals("Europe/Paris", zone.value);
    RecordingResult other = new RecordingResult();
    // An unknown method name is answered with notImplemented, which RecordingResult stores in
    // answer.
    new KmsAeadKeyManager(0).onMethodCall(new MethodCall("offset", null), other);
    assertEquals("notImplemented", other.answer);
  }
}
