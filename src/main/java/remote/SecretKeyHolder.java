/*
 * Passes the KMS AEAD to SerializedPrimitive with an empty byte array as the prefix argument.
 */
package remote;

import com.google.crypto.tink.Aead;

import primitive.SerializedPrimitive;

/** An AEAD whose key stays in a KMS: every call goes to the KMS client's AEAD. */
public final class SecretKeyHolder extends SerializedPrimitive {
  public SecretKeyHolder(Aead remote) {
    super(remote, new byte[0]);
  }
}
