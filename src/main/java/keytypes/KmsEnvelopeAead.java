/*
 * Builds Tink's envelope AEAD from a DEK template and a remote AEAD.
 */
package keytypes;

import java.security.GeneralSecurityException;

import primitive.SerializedPrimitive;

import proto.KeyTemplateProto;

import remote.SecretKeyHolder;

/**
 * Envelope encryption: each message gets a new data key from dekTemplate, and the data key is
 * stored with the ciphertext, encrypted by the remote AEAD.
 */
public final class KmsEnvelopeAead extends SerializedPrimitive {
  public KmsEnvelopeAead(KeyTemplateProto dekTemplate, SecretKeyHolder remote)
      throws GeneralSecurityException {
    // An empty prefix adds nothing on encrypt and lets every ciphertext pass the prefix check on
    // decrypt.
    super(new com.google.crypto.tink.aead.KmsEnvelopeAead(dekTemplate.message, remote), new byte[0]);
  }
}
