/*
 * Wraps a KeyData as a Key, so the stored form can go wherever keys are expected. validate is
 * static and separate from the constructor, so callers must call it themselves.
 */
package serialization;

import java.security.GeneralSecurityException;

import keymodel.Key;

import proto.OutputPrefixType;

/** A key known only by its stored form, served by the registry's key manager for its type URL. */
public final class LegacyKey implements Key {
  public final KeyData keyData;

  public LegacyKey(KeyData keyData) {
    this.keyData = keyData;
  }

  /**
   * Checks that the id requirement fits the output prefix type: a RAW key has none, and every
   * other type needs one for its prefix.
   */
  public static void validate(KeyData keyData) throws GeneralSecurityException {
    // Equal sides pass: RAW with null, or TINK with 9. TINK with null gives false != true and
    // throws, and RAW with 9 gives true != false and throws. UNKNOWN_PREFIX with an id passes this
    // check.
    if ((keyData.outputPrefixType == OutputPrefixType.RAW) != (keyData.idRequirement == null)) {
      throw new GeneralSecurityException(
          "Output prefix type " + keyData.outputPrefixType + " with id requirement " + keyData.idRequirement);
    }
  }
}
