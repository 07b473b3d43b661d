/*
 * Gives Tink a new AES/GCM-SIV/NoPadding cipher on each get call, or null when no provider offers
 * one.
 */
package primitive;

import com.google.crypto.tink.aead.internal.AesGcmSiv;
import com.google.crypto.tink.subtle.EngineFactory;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/** Supplies the JCE's AES-GCM-SIV ciphers. kind 4 is the one made. */
public final class CipherSupplier implements AesGcmSiv.ThrowingSupplier<Cipher> {
  public final int kind;

  public CipherSupplier(int kind) {
    this.kind = kind;
  }

  @Override
  public Cipher get() {
    return newCipher();
  }

  /** A new AES-GCM-SIV cipher, or null where the JCE has none. */
  public static Cipher newCipher() {
    try {
      return EngineFactory.CIPHER.getInstance("AES/GCM-SIV/NoPadding");
    } catch (GeneralSecurityException e) {
      // Returns null rather than throwing, which AesGcmSivPrimitive.isSupported accepts and
      // answers with false.
      return null;
    }
  }
}
