/*
 * Adds a name to the base holder; the API reference is kept by the superclass.
 */
package pigeon;

/** An instance that Dart created under a name, calling back through api. */
public class NamedIdentifierCallback extends IdentifierCallback {
    public final String name;

    public NamedIdentifierCallback(String name, PigeonChannelApi api) {
        super(api);
        this.name = name;
    }
}
