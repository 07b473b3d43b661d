/*
 * Narrows Tink's PrfMac to take this app's HmacPrf; the parent constructor refuses tag sizes it
 * does not allow.
 */
package subtle;

import java.security.GeneralSecurityException;

/** A MAC whose tags are the first tagSize bytes of the PRF's output. */
public final class PrfMac extends com.google.crypto.tink.subtle.PrfMac {
  public PrfMac(HmacPrf prf, int tagSize) throws GeneralSecurityException {
    super(prf, tagSize);
  }
}
