package serialization;

/** A key in its stored form. */
public interface SerializedKeyData {
}
