/*
 * Builds a KMS AEAD key by handing its parameters and id requirement to Tink's LegacyKmsAeadKey,
 * which validates the pairing and computes the output prefix; only the prefix bytes are kept
 * alongside the inputs.
 */
package keytypes;

import com.google.crypto.tink.aead.LegacyKmsAeadKey;
import com.google.crypto.tink.aead.LegacyKmsAeadParameters;

import java.security.GeneralSecurityException;

import keymodel.Key;

import util.ImmutableBytes;

/** A KMS AEAD key: its parameters, its id requirement and the output prefix these give. */
public final class AeadKeyFactory implements Key {
  public final KmsAeadKey parameters;
  public final Integer idRequirement;
  public final ImmutableBytes outputPrefix;

  private AeadKeyFactory(KmsAeadKey parameters, Integer idRequirement, ImmutableBytes outputPrefix) {
    this.parameters = parameters;
    this.idRequirement = idRequirement;
    this.outputPrefix = outputPrefix;
  }

  /**
   * The key with these parameters and id requirement. TINK needs an id requirement and NO_PREFIX
   * takes none; Tink refuses any other pairing with GeneralSecurityException.
   */
  public static AeadKeyFactory create(KmsAeadKey parameters, Integer idRequirement)
      throws GeneralSecurityException {
    // Tink's key object is built only to validate and to derive the prefix; it is not kept.
    LegacyKmsAeadKey key =
        LegacyKmsAeadKey.create(
            LegacyKmsAeadParameters.create(
                parameters.keyUri,
                parameters.variant == KmsKeyVariant.TINK
                    ? LegacyKmsAeadParameters.Variant.TINK
                    : LegacyKmsAeadParameters.Variant.NO_PREFIX),
            idRequirement);
    // With TINK and id requirement 1, for example, the prefix is 5 bytes, a marker byte and the
    // 4-byte id; with NO_PREFIX it is empty.
    return new AeadKeyFactory(
        parameters, idRequirement, new ImmutableBytes(key.getOutputPrefix().toByteArray()));
  }
}
