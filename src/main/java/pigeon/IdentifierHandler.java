/*
 * Declares how a Dart-created instance is stored under its numeric identifier.
 */
package pigeon;

/** Keeps the instance that Dart created under its identifier. */
public interface IdentifierHandler {
    void handle(long identifier, Object instance);
}
