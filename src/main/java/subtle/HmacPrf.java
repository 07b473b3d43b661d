/*
 * Wraps Tink's PrfHmacJce so that PrfMac can take an HMAC. compute passes straight through, and
 * asking for more output than the hash gives throws GeneralSecurityException.
 */
package subtle;

import com.google.crypto.tink.prf.Prf;
import com.google.crypto.tink.subtle.PrfHmacJce;

import java.security.GeneralSecurityException;
import java.security.Key;

/** HMAC as a PRF; algorithm is the JCE Mac name, such as "HMACSHA256". */
public final class HmacPrf implements Prf {
  private final PrfHmacJce prf;

  public HmacPrf(String algorithm, Key key) throws GeneralSecurityException {
    prf = new PrfHmacJce(algorithm, key);
  }

  @Override
  public byte[] compute(byte[] input, int outputLength) throws GeneralSecurityException {
    return prf.compute(input, outputLength);
  }
}
