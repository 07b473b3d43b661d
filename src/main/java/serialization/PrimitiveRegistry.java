/*
 * Single view of Tink's global Registry. Building GLOBAL registers Tink's AEAD key types once, so
 * later lookups by type URL find their managers. getKeyManager fetches the registry's AEAD manager
 * and returns a lambda that, for each serialized key, asks that manager for the AEAD and wraps it
 * in a SerializedPrimitive with an empty prefix argument.
 */
package serialization;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeyManager;
import com.google.crypto.tink.Registry;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.security.GeneralSecurityException;

import primitive.SerializedPrimitive;

/** The key managers of Tink's registry, with Tink's AEAD key types registered. */
public final class PrimitiveRegistry {
  public static final PrimitiveRegistry GLOBAL = new PrimitiveRegistry();

  private PrimitiveRegistry() {
    try {
      AeadConfig.register();
    } catch (GeneralSecurityException e) {
      // Thrown while the static GLOBAL field is initialized, so it surfaces as an
      // ExceptionInInitializerError on the first use of the class.
      throw new IllegalStateException(e);
    }
  }

  /** Makes primitives from serialized keys of one type. */
  public interface Manager {
    Object getPrimitive(ByteString value) throws GeneralSecurityException;
  }

  /**
   * The key manager for typeUrl. AEADs are the one primitive the app asks for, so each primitive
   * is a {@link crypto.AeadCipher} on the manager's AEAD, without a prefix.
   */
  public Manager getKeyManager(Class<?> primitive, String typeUrl) throws GeneralSecurityException {
    // Looked up once per call, before any key is parsed; a type URL with no registered manager
    // makes Tink's Registry throw here.
    KeyManager<Aead> manager = Registry.getKeyManager(typeUrl, Aead.class);
    return value -> new SerializedPrimitive(manager.getPrimitive(value), new byte[0]);
  }
}
