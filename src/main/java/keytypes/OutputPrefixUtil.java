/*
 * Converts between KMS key variants and output prefix types, in both directions.
 */
package keytypes;

import java.security.GeneralSecurityException;

import proto.OutputPrefixType;

/** Maps KMS AEAD key variants to output prefix types and back: TINK to TINK, NO_PREFIX to RAW. */
public final class OutputPrefixUtil {
  private OutputPrefixUtil() {}

  public static KmsKeyVariant toVariant(OutputPrefixType outputPrefixType)
      throws GeneralSecurityException {
    switch (outputPrefixType) {
      case TINK:
        return KmsKeyVariant.TINK;
      case RAW:
        return KmsKeyVariant.NO_PREFIX;
      default:
        // Any type other than TINK and RAW has no variant, so parsing fails instead of picking
        // one.
        throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + outputPrefixType);
    }
  }

  public static OutputPrefixType toOutputPrefixType(KmsKeyVariant variant) {
    // This direction never fails: every variant that is not TINK, null included, maps to RAW.
    return variant == KmsKeyVariant.TINK ? OutputPrefixType.TINK : OutputPrefixType.RAW;
  }
}
