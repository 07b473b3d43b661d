package common;

/** The key parameters that a cipher backend is made with. */
public interface KeyParameters {
}
