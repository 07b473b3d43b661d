/*
 * Turns SerializedKeyData back into a Key; the signature lets the parse fail with
 * GeneralSecurityException.
 */
package serialization;

import java.security.GeneralSecurityException;

import keymodel.Key;

/** Reads a key from its stored form. */
public interface KeyParser {
  Key parseKey(SerializedKeyData serialization) throws GeneralSecurityException;
}
