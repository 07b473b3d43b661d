/*
 * Wraps the Tink parameters from which every new data key of an envelope AEAD is generated.
 */
package keytypes;

import com.google.crypto.tink.Parameters;

/** The parameters of the data keys that a KMS envelope AEAD makes, as Tink parameters. */
public final class DekParameters {
  public final Parameters parameters;

  public DekParameters(Parameters parameters) {
    this.parameters = parameters;
  }
}
