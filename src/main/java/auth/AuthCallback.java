/*
 * Declares the one callback through which a failed sign-in is reported.
 */
package auth;

/** Told when a sign-in request fails. */
public interface AuthCallback {
    void onFailure(AuthError error);
}
