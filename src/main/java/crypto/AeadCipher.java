package crypto;

import com.google.crypto.tink.Aead;

/** The app's AEAD primitive: Tink's encrypt and decrypt with associated data. */
public interface AeadCipher extends Aead {
}
