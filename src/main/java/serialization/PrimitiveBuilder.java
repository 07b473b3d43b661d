/*
 * Maps a Key to its primitive as a plain Object, so callers cast it to the type they want, as the
 * tests cast to Aead.
 */
package serialization;

import java.security.GeneralSecurityException;

import keymodel.Key;

/** Makes the primitive that a key serves. */
public interface PrimitiveBuilder {
  Object createPrimitive(Key key) throws GeneralSecurityException;
}
