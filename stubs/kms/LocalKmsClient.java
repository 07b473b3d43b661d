/*
 * Stand-in for a cloud KMS, which can't be had here: a Tink KmsClient that serves, for each key
 * URI under "local-kms://", its own AES-256-GCM key, made on first use and kept in memory.
 * Register it with KmsClients.add(new LocalKmsClient()).
 */
package kms;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KmsClient;
import com.google.crypto.tink.subtle.AesGcmJce;
import com.google.crypto.tink.subtle.Random;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

public final class LocalKmsClient implements KmsClient {
    public static final String PREFIX = "local-kms://";

    private final Map<String, Aead> keys = new HashMap<>();

    @Override
    public boolean doesSupport(String keyUri) {
        return keyUri != null && keyUri.startsWith(PREFIX);
    }

    @Override
    public KmsClient withCredentials(String credentialPath) {
        return this;
    }

    @Override
    public KmsClient withDefaultCredentials() {
        return this;
    }

    @Override
    public synchronized Aead getAead(String keyUri) throws GeneralSecurityException {
        if (!doesSupport(keyUri)) {
            throw new GeneralSecurityException("key URI not under " + PREFIX + ": " + keyUri);
        }
        Aead aead = keys.get(keyUri);
        if (aead == null) {
            // Each key is random and held only by this instance, so unlike a cloud KMS, ciphertext
            // cannot be decrypted after a restart or by another instance.
            aead = new AesGcmJce(Random.randBytes(32));
            keys.put(keyUri, aead);
        }
        return aead;
    }
}
