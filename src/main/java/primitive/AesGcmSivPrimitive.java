/*
 * Turns raw AES-GCM-SIV key bytes into a Tink key with no prefix, builds Tink's JCE-backed
 * primitive from it and the cipher supplier, and lets the parent add the app's own prefix.
 */
package primitive;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.aead.AesGcmSivKey;
import com.google.crypto.tink.aead.AesGcmSivParameters;
import com.google.crypto.tink.aead.internal.AesGcmSiv;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/** AES-GCM-SIV through the JCE's cipher, with an output prefix. */
public final class AesGcmSivPrimitive extends SerializedPrimitive {
  public AesGcmSivPrimitive(byte[] keyBytes, byte[] prefix, CipherSupplier ciphers)
      throws GeneralSecurityException {
    // Tink's key carries no prefix, so the prefix passed here is the only one a ciphertext gets.
    super(AesGcmSiv.create(rawKey(keyBytes), ciphers), prefix);
  }

  /** Whether cipher is a working AES-GCM-SIV cipher; false for null. */
  public static boolean isSupported(Cipher cipher) {
    return cipher != null && AesGcmSiv.isAesGcmSivCipher(cipher);
  }

  private static AesGcmSivKey rawKey(byte[] keyBytes) throws GeneralSecurityException {
    // The key size comes from the array's length, so 16 or 32 bytes select AES-128 or AES-256, and
    // the builder refuses other lengths.
    return AesGcmSivKey.builder()
        .setParameters(
            AesGcmSivParameters.builder()
                .setKeySizeBytes(keyBytes.length)
                .setVariant(AesGcmSivParameters.Variant.NO_PREFIX)
                .build())
        .setKeyBytes(SecretBytes.copyFrom(keyBytes, InsecureSecretKeyAccess.get()))
        .build();
  }
}
