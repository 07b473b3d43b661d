/*
 * The backend that KmsAeadKeyManager's createCipherBackend returns for kind 13, as the test
 * checks.
 */
package storage;

import android.content.Context;

import common.KeyParameters;

/** The second cipher backend. */
public class SecondaryCipherBackend implements CipherBackend {
    public SecondaryCipherBackend(Context context, KeyParameters keyParameters) {
    }
}
