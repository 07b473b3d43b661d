/*
 * Immutable holder for the identifier of an instance the Dart side keeps alive.
 */
package pigeon;

/** A strong reference that the Dart side holds to the instance under identifier. */
public final class StrongReference {
    public final long identifier;

    public StrongReference(long identifier) {
        this.identifier = identifier;
    }
}
