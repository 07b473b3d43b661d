/*
 * Joins an AES-CTR cipher and a PRF-based MAC through Tink's EncryptThenAuthenticate; tagSize
 * tells it where the tag starts when it decrypts.
 */
package subtle;

import com.google.crypto.tink.subtle.EncryptThenAuthenticate;

import primitive.SerializedPrimitive;

/** Encrypt-then-MAC: the cipher's output followed by a tag of tagSize bytes, with a prefix. */
public final class EncryptThenMac extends SerializedPrimitive {
  public EncryptThenMac(AesCtrCipher cipher, PrfMac mac, int tagSize, byte[] prefix) {
    super(new EncryptThenAuthenticate(cipher, mac, tagSize), prefix);
  }
}
