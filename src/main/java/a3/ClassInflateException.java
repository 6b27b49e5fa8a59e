/*
 * Unchecked wrapper for the reflective failure raised while ClassInflator instantiates a
 * ClassSpec.
 */
package a3;

/**
 * A class spec that cannot be instantiated.
 */
public class ClassInflateException extends RuntimeException {
    public ClassInflateException(Throwable cause) {
        super(cause);
    }
}
