package crypto;

/** A key's parameters: everything about a key but its material. */
public interface Parameters {
}
