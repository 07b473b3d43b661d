/*
 * Serializes DEK parameters into Tink's key template bytes, registering the AEAD key types once
 * when the class loads.
 */
package format;

import com.google.crypto.tink.TinkProtoParametersFormat;
import com.google.crypto.tink.aead.AeadConfig;

import java.security.GeneralSecurityException;

import keytypes.DekParameters;

/** Serialized forms of parameters. */
public final class ByteStringHelper {
  static {
    try {
      // Tink serializes only the parameters of key types that are registered.
      AeadConfig.register();
    } catch (GeneralSecurityException e) {
      // A failed registration makes the class unusable: this and every later use of it fail with
      // an initialization error.
      throw new ExceptionInInitializerError(e);
    }
  }

  private ByteStringHelper() {}

  /** The DEK parameters as a serialized key template. */
  public static byte[] serialize(DekParameters dekParameters) throws GeneralSecurityException {
    return TinkProtoParametersFormat.serialize(dekParameters.parameters);
  }
}
