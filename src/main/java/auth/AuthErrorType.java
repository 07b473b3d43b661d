/*
 * Lists the failure kinds; authorization failure is the only one.
 */
package auth;

/** Why a sign-in request failed. */
public enum AuthErrorType {
    AUTHORIZE_FAILURE
}
