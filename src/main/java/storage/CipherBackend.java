package storage;

/** A cipher backend that createCipherBackend makes for a context and key parameters. */
public interface CipherBackend {
}
