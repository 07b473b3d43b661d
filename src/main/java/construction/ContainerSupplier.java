/*
 * Declares a factory that returns a fresh instance of its bound type.
 */
package construction;

/** Makes a new instance of the type it was made for. */
public interface ContainerSupplier {
    Object createInstance();
}
