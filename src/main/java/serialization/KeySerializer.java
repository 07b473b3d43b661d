/*
 * The reverse of KeyParser: produces the KeyData form of a Key and may fail with
 * GeneralSecurityException.
 */
package serialization;

import java.security.GeneralSecurityException;

import keymodel.Key;

/** Writes a key in its stored form. */
public interface KeySerializer {
  KeyData serializeKey(Key key) throws GeneralSecurityException;
}
