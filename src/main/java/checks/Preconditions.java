/*
 * Static helper for comparing two references where either may be null.
 */
package checks;

import java.util.Objects;

/** Null-safe checks. */
public final class Preconditions {
    private Preconditions() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
