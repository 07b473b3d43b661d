/*
 * Puts Tink's AesCtrJceCipher behind the IndCpaCipher interface so that EncryptThenMac can take
 * it, and both calls pass straight through. AES-CTR gives secrecy only and does not detect changed
 * bytes, which is why EncryptThenMac adds a MAC over its output.
 */
package subtle;

import com.google.crypto.tink.subtle.AesCtrJceCipher;
import com.google.crypto.tink.subtle.IndCpaCipher;

import java.security.GeneralSecurityException;

/** AES-CTR with a random IV of ivSize bytes in front of each ciphertext. */
public final class AesCtrCipher implements IndCpaCipher {
  private final AesCtrJceCipher cipher;

  public AesCtrCipher(byte[] key, int ivSize) throws GeneralSecurityException {
    // Throws GeneralSecurityException for a key length or IV size that the JCE cipher refuses.
    cipher = new AesCtrJceCipher(key, ivSize);
  }

  @Override
  public byte[] encrypt(byte[] plaintext) throws GeneralSecurityException {
    return cipher.encrypt(plaintext);
  }

  @Override
  public byte[] decrypt(byte[] ciphertext) throws GeneralSecurityException {
    return cipher.decrypt(ciphertext);
  }
}
