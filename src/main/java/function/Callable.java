/*
 * Declares work that takes no argument and returns an untyped value.
 */
package function;

/** Work that returns a value when called. */
public interface Callable {
    Object call();
}
