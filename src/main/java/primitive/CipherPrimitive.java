/*
 * Builds XChaCha20-Poly1305 on Tink's JCE-backed primitive from raw key bytes and wraps it with
 * the app's prefix; getCipher first checks that the JCE offers ChaCha20-Poly1305.
 */
package primitive;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.aead.XChaCha20Poly1305Key;
import com.google.crypto.tink.aead.internal.ChaCha20Poly1305Jce;
import com.google.crypto.tink.aead.internal.XChaCha20Poly1305Jce;
import com.google.crypto.tink.subtle.EngineFactory;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Cipher;

/**
 * XChaCha20-Poly1305 on the JCE's ChaCha20-Poly1305 cipher, with an output prefix. provider is
 * the one that getCipher() found; Tink's JCE primitive takes its cipher from the same provider.
 */
public final class CipherPrimitive extends SerializedPrimitive {
  public CipherPrimitive(byte[] keyBytes, byte[] prefix, Provider provider)
      throws GeneralSecurityException {
    // The key is created without a Tink id, so it has no Tink prefix of its own; the only prefix
    // is the one the parent adds.
    super(
        XChaCha20Poly1305Jce.create(
            XChaCha20Poly1305Key.create(SecretBytes.copyFrom(keyBytes, InsecureSecretKeyAccess.get()))),
        prefix);
  }

  /** A working JCE ChaCha20-Poly1305 cipher; GeneralSecurityException where there is none. */
  public static Cipher getCipher() throws GeneralSecurityException {
    // Checking support first gives a clear message naming the algorithm instead of the provider
    // lookup's own error.
    if (!ChaCha20Poly1305Jce.isSupported()) {
      throw new GeneralSecurityException("JCE does not support algorithm: ChaCha20-Poly1305");
    }
    return EngineFactory.CIPHER.getInstance("ChaCha20-Poly1305");
  }
}
