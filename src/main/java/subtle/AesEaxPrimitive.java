/*
 * Builds Tink's AesEaxJce from the key bytes and the IV size and hands it, with the prefix, to
 * SerializedPrimitive; the JCE constructor refuses bad key or IV sizes and FIPS-only mode.
 */
package subtle;

import com.google.crypto.tink.subtle.AesEaxJce;

import java.security.GeneralSecurityException;

import primitive.SerializedPrimitive;

/** AES-EAX with an IV of ivSize bytes and a 16-byte tag, with an output prefix. */
public final class AesEaxPrimitive extends SerializedPrimitive {
  public AesEaxPrimitive(int ivSize, byte[] keyBytes, byte[] prefix) throws GeneralSecurityException {
    super(new AesEaxJce(keyBytes, ivSize), prefix);
  }
}
