/*
 * The reverse of ParametersParser: writes Parameters as a KeyFormatData and may fail with
 * GeneralSecurityException.
 */
package serialization;

import crypto.Parameters;

import java.security.GeneralSecurityException;

/** Writes parameters in their stored form. */
public interface ParametersSerializer {
  KeyFormatData serializeParameters(Parameters parameters) throws GeneralSecurityException;
}
