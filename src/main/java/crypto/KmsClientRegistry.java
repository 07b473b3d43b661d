/*
 * Finds the KMS client registered for a key URI once, then wraps the remote AEAD it gives for a
 * key into a SecretKeyHolder.
 */
package crypto;

import com.google.crypto.tink.KmsClient;
import com.google.crypto.tink.KmsClients;

import java.security.GeneralSecurityException;

import remote.SecretKeyHolder;

/** The KMS client for a key URI, from the clients registered with Tink's KmsClients. */
public final class KmsClientRegistry {
  private final KmsClient client;

  private KmsClientRegistry(KmsClient client) {
    this.client = client;
  }

  /** The registered client that supports keyUri; GeneralSecurityException when none does. */
  public static KmsClientRegistry get(String keyUri) throws GeneralSecurityException {
    // The lookup happens here, so a URI with no client fails at creation rather than in getAead.
    return new KmsClientRegistry(KmsClients.get(keyUri));
  }

  /** The remote AEAD of the key at keyUri. */
  public SecretKeyHolder getAead(String keyUri) throws GeneralSecurityException {
    return new SecretKeyHolder(client.getAead(keyUri));
  }
}
