package com.google.crypto.tink.shaded.protobuf;

import java.util.function.UnaryOperator;

/**
 * Builds one of the app's messages: i is the message being built, e() readies it for a change and
 * b() returns it built. A message that b() returned is copied before the next change, so it stays
 * as it was.
 */
public class w_2 {
  public Object i;
  private final UnaryOperator<Object> copy;
  private boolean built;

  public w_2(Object message, UnaryOperator<Object> copy) {
    this.i = message;
    this.copy = copy;
  }

  public void e() {
    if (built) {
      i = copy.apply(i);
      built = false;
    }
  }

  public Object b() {
    built = true;
    return i;
  }
}
