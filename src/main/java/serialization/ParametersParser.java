/*
 * Rebuilds Parameters from a KeyFormatData's template; the signature lets the parse fail with
 * GeneralSecurityException.
 */
package serialization;

import crypto.Parameters;

import java.security.GeneralSecurityException;

/** Reads parameters from their stored form. */
public interface ParametersParser {
  Parameters parseParameters(KeyFormatData keyFormatData) throws GeneralSecurityException;
}
