/*
 * A proxy API holds one registrar, and through it the handler of Dart-created instances, so APIs
 * made with the same registrar share that handler.
 */
package pigeon;

/** A pigeon proxy API; its registrar holds the handler of the instances that Dart creates. */
public class PigeonChannelApi {
    public final Registrar registrar;

    public PigeonChannelApi(Registrar registrar) {
        this.registrar = registrar;
    }

    /** What the proxy APIs share: the handler that keeps Dart-created instances. */
    public static final class Registrar {
        public final IdentifierHandler handler;

        public Registrar(IdentifierHandler handler) {
            this.handler = handler;
        }
    }
}
