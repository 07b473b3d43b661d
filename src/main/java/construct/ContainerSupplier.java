/*
 * Declares a factory for the empty container of a declared type.
 */
package construct;

/** Makes the default container of a declared collection or map type. */
public interface ContainerSupplier {
    Object construct();
}
