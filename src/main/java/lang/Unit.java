/*
 * A singleton: the private constructor leaves INSTANCE as the only value.
 */
package lang;

/** The one value of calls that return nothing of interest. */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
