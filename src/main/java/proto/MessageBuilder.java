/*
 * Lets the proto wrappers be built with copy-on-write through a copy function that the caller
 * supplies.
 */
package proto;

import java.util.function.UnaryOperator;

/**
 * Builds one of the app's messages: instance is the message being built, copyOnWrite() readies it
 * for a change and build() returns it built. A message that build() returned is copied before the
 * next change, so it stays as it was.
 */
public class MessageBuilder {
  public Object instance;
  private final UnaryOperator<Object> copy;
  /**
   * Starts false, so changes made before the first build() go to the starting message without a
   * copy.
   */
  private boolean built;

  public MessageBuilder(Object message, UnaryOperator<Object> copy) {
    this.instance = message;
    this.copy = copy;
  }

  /**
   * Example: build() returns A and sets built; copyOnWrite() then makes instance a copy B and
   * clears built; a second copyOnWrite() before build() copies nothing; build() returns B while A
   * stays unchanged.
   */
  public void copyOnWrite() {
    if (built) {
      instance = copy.apply(instance);
      built = false;
    }
  }

  public Object build() {
    built = true;
    return instance;
  }
}
