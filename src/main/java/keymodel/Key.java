package keymodel;

/** A key. */
public interface Key {
}
