/*
 * Immutable record of a failed sign-in, built once with all three fields and read by callbacks.
 */
package auth;

/** A failed sign-in request: its type, a message that may be null, and any details. */
public final class AuthError {
    public final AuthErrorType type;
    public final String message;
    public final Object details;

    public AuthError(AuthErrorType type, String message, Object details) {
        this.type = type;
        this.message = message;
        this.details = details;
    }
}
