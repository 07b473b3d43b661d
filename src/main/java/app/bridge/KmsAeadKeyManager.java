/*
 * Implements several key-handling roles in one class: it converts KMS AEAD keys and their
 * parameters to and from protobuf serializations, builds AEAD primitives for many key types,
 * supplies empty containers, creates cipher backends and answers a method-channel call. The
 * serialization methods ignore kind, and each one first checks the fixed TYPE_URL. construct,
 * createPrimitive and createCipherBackend switch on kind, so the kind chosen at construction
 * decides what those three return. Unlisted kinds fall through to each switch's default branch
 * rather than failing.
 */
package app.bridge;

import android.content.Context;

import channel.MethodCall;
import channel.MethodChannelPlugin;

import checks.Preconditions;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import common.KeyParameters;

import construct.ContainerSupplier;
import construct.OrderedTreeMap;

import crypto.AeadCipher;
import crypto.KmsClientRegistry;
import crypto.Parameters;

import format.ByteStringHelper;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import keymodel.Key;

import keytypes.AeadKeyFactory;
import keytypes.AesCtrHmacKey;
import keytypes.AesCtrHmacParams;
import keytypes.AesEaxKey;
import keytypes.AesEaxKeyParams;
import keytypes.AesGcmKey;
import keytypes.AesGcmParams;
import keytypes.AesGcmSivKey;
import keytypes.DekParameters;
import keytypes.KmsAeadKey;
import keytypes.KmsEnvelopeAead;
import keytypes.KmsEnvelopeKey;
import keytypes.KmsEnvelopeParams;
import keytypes.KmsKeyVariant;
import keytypes.OutputPrefixUtil;
import keytypes.XChaChaKey;

import primitive.AesGcmSivPrimitive;
import primitive.CipherPrimitive;
import primitive.CipherSupplier;
import primitive.SerializedPrimitive;

import proto.KeyLocation;
import proto.KeyTemplateBuilder;
import proto.KeyTemplateProto;
import proto.KmsAeadKeyFormatProto;
import proto.KmsAeadKeyProto;
import proto.MessageBuilder;
import proto.OutputPrefixType;

import remote.SecretKeyHolder;

import reply.MethodResult;

import serialization.KeyData;
import serialization.KeyFormatData;
import serialization.KeyParser;
import serialization.KeySerializer;
import serialization.LegacyKey;
import serialization.ParametersParser;
import serialization.ParametersSerializer;
import serialization.PrefixBytes;
import serialization.PrimitiveBuilder;
import serialization.PrimitiveRegistry;
import serialization.SerializedKeyData;

import storage.CipherBackend;
import storage.DefaultCipherBackend;
import storage.SecondaryCipherBackend;

import subtle.AesCtrCipher;
import subtle.AesEaxPrimitive;
import subtle.EncryptThenMac;
import subtle.HmacPrf;
import subtle.PrfMac;

import util.ImmutableBytes;

/**
 * One implementation for several roles, selected by {@code kind}: KMS AEAD key and parameters
 * (de)serialization, container construction, primitive creation, cipher backends and the
 * "ianaName" method call.
 */
public final class KmsAeadKeyManager
    implements MethodChannelPlugin, ContainerSupplier, KeyParser, ParametersParser,
        ParametersSerializer, KeySerializer, PrimitiveBuilder {
  private static final String TYPE_URL = "type.googleapis.com/google.crypto.tink.KmsAeadKey";

  /**
   * Selects the branch in construct (1 to 8), createPrimitive (18 to 24) and createCipherBackend
   * (12, 13); values outside those lists take the default branch.
   */
  public final int kind;

  public KmsAeadKeyManager(int kind) {
    this.kind = kind;
  }

  @Override
  public Key parseKey(SerializedKeyData serialization) throws GeneralSecurityException {
    KeyData keyData = (KeyData) serialization;
    // A mismatched type URL throws IllegalArgumentException, which is unchecked, rather than
    // GeneralSecurityException, so callers catching only the latter will not stop it.
    if (!keyData.typeUrl.equals(TYPE_URL)) {
      throw new IllegalArgumentException(
          "Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseKey");
    }

    try {
      KmsAeadKeyProto proto = KmsAeadKeyProto.parseFrom(keyData.value, ExtensionRegistryLite.getEmptyRegistry());

      // Only version 0 is accepted; a key with version 1 is rejected even though its bytes parsed.
      if (proto.getVersion() != 0) {
        throw new GeneralSecurityException(
            "KmsAeadKey are only accepted with version 0, got " + proto);
      }

      String keyUri = proto.getParams().getKeyUri();
      // The output prefix type travels in the KeyData envelope, not in the proto, so it is read
      // from keyData.
      KmsKeyVariant outputPrefixType = OutputPrefixUtil.toVariant(keyData.outputPrefixType);
      // The idRequirement is also taken from the envelope and bound to the key alongside its
      // parameters.
      return AeadKeyFactory.create(new KmsAeadKey(keyUri, outputPrefixType), keyData.idRequirement);
    } catch (InvalidProtocolBufferException e) {
      throw new GeneralSecurityException("Parsing KmsAeadKey failed: ", e);
    }
  }

  @Override
  public Parameters parseParameters(KeyFormatData keyFormatData) throws GeneralSecurityException {
    KeyTemplateProto proto = keyFormatData.keyTemplate;
    if (!proto.getTypeUrl().equals(TYPE_URL)) {
      throw new IllegalArgumentException(
          "Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseParameters: "
              + proto.getTypeUrl());
    }
    KmsAeadKeyFormatProto format;
    try {
      // Unlike parseKey, there is no version field to check; only the key URI and the prefix type
      // are carried over.
      format = KmsAeadKeyFormatProto.parseFrom(proto.getValue(), ExtensionRegistryLite.getEmptyRegistry());
    } catch (InvalidProtocolBufferException e) {
      throw new GeneralSecurityException("Parsing KmsAeadKeyFormat failed: ", e);
    }
    String keyUri = format.getKeyUri();
    KmsKeyVariant outputPrefixType = OutputPrefixUtil.toVariant(proto.getOutputPrefixType());
    return new KmsAeadKey(keyUri, outputPrefixType);
  }

  @Override
  public KeyFormatData serializeParameters(Parameters parameters) throws GeneralSecurityException {
    KmsAeadKey kmsParameters = (KmsAeadKey) parameters;

    KeyTemplateBuilder keyTemplateBuilder = KeyTemplateProto.newBuilder();
    keyTemplateBuilder.setTypeUrl(TYPE_URL);
    MessageBuilder keyFormatBuilder =
        KmsAeadKeyFormatProto.newBuilder();
    String keyUri = kmsParameters.keyUri;
    // A protobuf-lite builder must copy its message before mutation, so copyOnWrite comes before
    // the direct write into instance; without it, a message that was already built could be
    // changed.
    keyFormatBuilder.copyOnWrite();
    KmsAeadKeyFormatProto.setKeyUri((KmsAeadKeyFormatProto) keyFormatBuilder.instance, keyUri);
    // The format message is stored as serialized bytes inside the template, which parseParameters
    // reverses with KmsAeadKeyFormatProto.parseFrom.
    keyTemplateBuilder.setValue(((KmsAeadKeyFormatProto) keyFormatBuilder.build()).toByteString());
    keyTemplateBuilder.setOutputPrefixType(
        OutputPrefixUtil.toOutputPrefixType(kmsParameters.variant));
    return KeyFormatData.create((KeyTemplateProto) keyTemplateBuilder.build());
  }

  @Override
  public Object construct() {
    // Example: kind 6 yields an empty LinkedHashSet; kind 0 or any unlisted value yields an
    // OrderedTreeMap built with true.
    switch (kind) {
      case 1:
        return new LinkedHashMap<>();
      case 2:
        return new TreeMap<>();
      case 3:
        return new ConcurrentHashMap<>();
      case 4:
        return new ConcurrentSkipListMap<>();
      case 5:
        return new ArrayList<>();
      case 6:
        return new LinkedHashSet<>();
      case 7:
        return new TreeSet<>();
      case 8:
        return new ArrayDeque<>();
      default:
        return new OrderedTreeMap(true);
    }
  }

  @Override
  public KeyData serializeKey(Key key) throws GeneralSecurityException {
    AeadKeyFactory kmsKey = (AeadKeyFactory) key;
    // Only the key URI is written; version stays at the protobuf default of 0, which is what
    // parseKey's version check requires.
    MessageBuilder protoBuilder = KmsAeadKeyProto.newBuilder();
    MessageBuilder formatBuilder = KmsAeadKeyFormatProto.newBuilder();
    String keyUri = kmsKey.parameters.keyUri;
    formatBuilder.copyOnWrite();
    KmsAeadKeyFormatProto.setKeyUri((KmsAeadKeyFormatProto) formatBuilder.instance, keyUri);
    KmsAeadKeyFormatProto format = (KmsAeadKeyFormatProto) formatBuilder.build();
    protoBuilder.copyOnWrite();
    KmsAeadKeyProto.setParams((KmsAeadKeyProto) protoBuilder.instance, format);
    ByteString value = ((KmsAeadKeyProto) protoBuilder.build()).toByteString();
    OutputPrefixType outputPrefixType = OutputPrefixUtil.toOutputPrefixType(kmsKey.parameters.variant);
    Integer idRequirement = kmsKey.idRequirement;
    // The value carries only the key URI and no key material, so the key is recorded with location
    // REMOTE.
    return KeyData.create(
        TYPE_URL,
        value,
        KeyLocation.REMOTE,
        outputPrefixType,
        idRequirement);
  }

  @Override
  public Object createPrimitive(Key key) throws GeneralSecurityException {
    switch (kind) {
      case 18:
        {
          // Legacy path: the AEAD itself comes from the key manager registered for the key's type
          // URL, and only the output prefix is computed here.
          KeyData keyData = ((LegacyKey) key).keyData;
          LegacyKey.validate(keyData);
          Integer idRequirement = keyData.idRequirement;
          AeadCipher aead = (AeadCipher) PrimitiveRegistry.GLOBAL
              .getKeyManager(AeadCipher.class, keyData.typeUrl)
              .getPrimitive(keyData.value);
          OutputPrefixType outputPrefixType = keyData.outputPrefixType;
          // The prefix is chosen by ordinal: 1 gives the tink-style prefix, 2 and 4 the legacy
          // prefix, 3 an empty prefix, and any other ordinal, including 0, throws. Example:
          // ordinal 2 with idRequirement 7 yields PrefixBytes.legacyPrefix(7).
          int ordinal = outputPrefixType.ordinal();
          byte[] prefix;
          if (ordinal != 1) {
            if (ordinal != 2) {
              if (ordinal == 3) {
                prefix = PrefixBytes.EMPTY.toByteArray();
              } else {
                if (ordinal != 4) {
                  throw new GeneralSecurityException("unknown output prefix type " + outputPrefixType);
                }
                prefix = PrefixBytes.legacyPrefix(idRequirement).toByteArray();
              }
            } else {
              prefix = PrefixBytes.legacyPrefix(idRequirement).toByteArray();
            }
          } else {
            prefix = PrefixBytes.tinkPrefix(idRequirement).toByteArray();
          }
          return new SerializedPrimitive(aead, prefix);
        }
      case 19:
        {
          AesCtrHmacKey aesCtrHmacKey = (AesCtrHmacKey) key;
          AesCtrHmacParams params = aesCtrHmacKey.params;
          // Encrypt-then-MAC: AES-CTR with the params' IV size, then an HMAC PRF truncated to
          // tagSize bytes; the same tagSize is also passed to EncryptThenMac.
          AesCtrCipher cipher = new AesCtrCipher(
              aesCtrHmacKey.aesKeyBytes.bytes.toByteArray(), params.ivSize);
          // The JCE MAC name is built by concatenation; for example, a hashType printing as SHA256
          // gives HMACSHA256.
          String algorithm = "HMAC" + params.hashType;
          byte[] hmacKey = aesCtrHmacKey.hmacKeyBytes.bytes.toByteArray();
          // The key spec uses the generic HMAC name; the specific hash comes from the algorithm
          // string passed to HmacPrf.
          SecretKeySpec spec = new SecretKeySpec(hmacKey, "HMAC");
          HmacPrf prf = new HmacPrf(algorithm, spec);
          int tagSize = params.tagSize;
          PrfMac mac = new PrfMac(prf, tagSize);
          byte[] prefix = aesCtrHmacKey.outputPrefix.toByteArray();
          return new EncryptThenMac(cipher, mac, tagSize, prefix);
        }
      case 20:
        {
          AesEaxKey eaxKey = (AesEaxKey) key;
          // The FIPS check runs before tag-size validation, so when it fails every EAX key is
          // refused regardless of its parameters.
          if (!support.Utils.isFipsCompatible(1)) {
            throw new GeneralSecurityException("Can not use AES-EAX in FIPS-mode.");
          }
          AesEaxKeyParams params = eaxKey.params;
          if (params.tagSize != 16) {
            throw new GeneralSecurityException(
                "AesEaxJce only supports 16 byte tag size, not " + params.tagSize);
          }
          byte[] keyBytes = eaxKey.keyBytes.bytes.toByteArray();
          int ivSize = params.ivSize;
          byte[] prefix = eaxKey.outputPrefix.toByteArray();
          return new AesEaxPrimitive(ivSize, keyBytes, prefix);
        }
      case 21:
        {
          AesGcmKey gcmKey = (AesGcmKey) key;
          AesGcmParams params = gcmKey.params;
          int ivSize = params.ivSize;
          int tagSize = params.tagSize;
          // Only a 12-byte IV and a 16-byte tag are accepted; for example, ivSize 16 fails even
          // with a valid 16-byte tag.
          if (ivSize != 12) {
            throw new GeneralSecurityException("Expected IV Size 12, got " + params.ivSize);
          }
          if (tagSize != 16) {
            throw new GeneralSecurityException("Expected tag Size 16, got " + tagSize);
          }
          byte[] keyBytes = gcmKey.keyBytes.bytes.toByteArray();
          ImmutableBytes prefix = gcmKey.outputPrefix;
          // Unlike the other cases, the prefix is passed on as ImmutableBytes rather than copied
          // into a byte array.
          return new SerializedPrimitive(keyBytes, prefix);
        }
      case 22:
        {
          AesGcmSivKey sivKey = (AesGcmSivKey) key;
          CipherSupplier cipherSupplier = new CipherSupplier(4);
          // Support is probed with a cipher from the static CipherSupplier.newCipher(), and the
          // supplier instance is handed to the primitive. An unsupported provider throws
          // IllegalStateException, not GeneralSecurityException.
          if (!AesGcmSivPrimitive.isSupported(CipherSupplier.newCipher())) {
            throw new IllegalStateException("Cipher does not implement AES GCM SIV.");
          }
          byte[] keyBytes = sivKey.keyBytes.bytes.toByteArray();
          byte[] prefix = sivKey.outputPrefix.toByteArray();
          return new AesGcmSivPrimitive(keyBytes, prefix, cipherSupplier);
        }
      case 23:
        {
          XChaChaKey chaChaKey = (XChaChaKey) key;
          // Without a usable JCE cipher the fallback implementation is used.
          try {
            CipherPrimitive.getCipher();
          } catch (GeneralSecurityException e) {
            byte[] keyBytes = chaChaKey.keyBytes.bytes.toByteArray();
            byte[] prefix = chaChaKey.outputPrefix.toByteArray();
            return new SerializedPrimitive(3, keyBytes, prefix);
          }
          // Reached only after the probe above succeeded; the cipher's Provider is the only part
          // handed to the primitive.
          Cipher cipher = CipherPrimitive.getCipher();
          byte[] keyBytes = chaChaKey.keyBytes.bytes.toByteArray();
          byte[] prefix = chaChaKey.outputPrefix.toByteArray();
          Provider provider = cipher.getProvider();
          return new CipherPrimitive(keyBytes, prefix, provider);
        }
      case 24:
        {
          AeadKeyFactory kmsKey = (AeadKeyFactory) key;
          SecretKeyHolder remoteAead =
              KmsClientRegistry.get(kmsKey.parameters.keyUri).getAead(kmsKey.parameters.keyUri);
          byte[] prefix = kmsKey.outputPrefix.toByteArray();
          return new SerializedPrimitive(remoteAead, prefix);
        }
      default:
        {
          KmsEnvelopeKey envelopeKey = (KmsEnvelopeKey) key;
          KmsEnvelopeParams params = envelopeKey.params;
          String kekUri = params.kekUri;
          DekParameters dekParameters = params.dekParameters;
          // The remote AEAD for the kek URI and the DEK template together form the envelope AEAD
          // built below.
          SecretKeyHolder remoteAead = KmsClientRegistry.get(kekUri).getAead(kekUri);
          KeyTemplateProto dekTemplate;
          try {
            // DEK parameters are round-tripped: serialized to bytes, then parsed as a
            // KeyTemplateProto; a parse failure is rethrown as GeneralSecurityException.
            dekTemplate = KeyTemplateProto.parseFrom(
                ByteStringHelper.serialize(dekParameters), ExtensionRegistryLite.getEmptyRegistry());
          } catch (InvalidProtocolBufferException e) {
            throw new GeneralSecurityException(e);
          }
          KmsEnvelopeAead envelopeAead = new KmsEnvelopeAead(dekTemplate, remoteAead);
          byte[] prefix = envelopeKey.outputPrefix.toByteArray();
          return new SerializedPrimitive(envelopeAead, prefix);
        }
    }
  }

  public CipherBackend createCipherBackend(Context context, KeyParameters keyParameters) throws Exception {
    switch (kind) {
      // Kind 12 returns an UpdateInstaller as the backend, kind 13 the secondary backend, and any
      // other kind the default one.
      case 12:
        return new UpdateInstaller(context, keyParameters);
      case 13:
        return new SecondaryCipherBackend(context, keyParameters);
      default:
        return new DefaultCipherBackend(context, keyParameters);
    }
  }

  @Override
  public void onMethodCall(MethodCall call, channel.MethodResult callback) {
    // Only ianaName is answered, with the device's default time-zone ID such as Europe/Paris;
    // every other method name gets notImplemented, so the caller sees a missing-method result
    // rather than an error.
    if (Preconditions.areEqual(call.method, "ianaName")) {
      String tz = TimeZone.getDefault().getID();
      ((MethodResult) callback).success(tz);
      return;
    }
    ((MethodResult) callback).notImplemented();
  }
}
