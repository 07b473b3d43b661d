/*
 * The backend that KmsAeadKeyManager's createCipherBackend returns for kind 0, as the test checks.
 */
package storage;

import android.content.Context;

import common.KeyParameters;

/** The default cipher backend. */
public class DefaultCipherBackend implements CipherBackend {
    public DefaultCipherBackend(Context context, KeyParameters keyParameters) {
    }
}
