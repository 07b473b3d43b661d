/*
 * Puts a fixed prefix in front of each ciphertext of a wrapped AEAD, and checks and strips it on
 * decryption; the extra constructors pick the wrapped AEAD, either AES-GCM or pure-Java
 * XChaCha20-Poly1305. Every prefix ends up as a byte array, and an empty one makes the wrapper
 * pass ciphertexts through unchanged.
 */
package primitive;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.internal.Util;
import com.google.crypto.tink.subtle.AesGcmJce;
import com.google.crypto.tink.subtle.Bytes;
import com.google.crypto.tink.subtle.XChaCha20Poly1305;

import crypto.AeadCipher;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import util.ImmutableBytes;

/**
 * An AEAD with an output prefix: each ciphertext starts with the prefix, and decrypt refuses one
 * that does not.
 */
public class SerializedPrimitive implements AeadCipher {
  private final Aead aead;
  private final byte[] prefix;

  public SerializedPrimitive(Aead aead, byte[] prefix) {
    this.aead = aead;
    this.prefix = prefix;
  }

  /** AES-GCM with a 12-byte IV and a 16-byte tag. */
  public SerializedPrimitive(byte[] keyBytes, ImmutableBytes prefix) throws GeneralSecurityException {
    this(new AesGcmJce(keyBytes), prefix.toByteArray());
  }

  /**
   * kind 3, the one made: XChaCha20-Poly1305 in plain Java, for where the JCE has no
   * ChaCha20-Poly1305 cipher.
   */
  public SerializedPrimitive(int kind, byte[] keyBytes, byte[] prefix) throws GeneralSecurityException {
    this(new XChaCha20Poly1305(keyBytes), prefix);
  }

  @Override
  public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
    // For example a 5-byte prefix and a 28-byte inner ciphertext give a 33-byte result.
    return Bytes.concat(prefix, aead.encrypt(plaintext, associatedData));
  }

  @Override
  public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
    if (!Util.isPrefix(prefix, ciphertext)) {
      throw new GeneralSecurityException("Decryption failed (OutputPrefix mismatch).");
    }
    // Only the bytes after the prefix reach the inner AEAD, so its own tag check sees exactly what
    // it produced.
    return aead.decrypt(Arrays.copyOfRange(ciphertext, prefix.length, ciphertext.length), associatedData);
  }
}
