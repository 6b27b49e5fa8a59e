package a3;

/**
 * A class spec that cannot be instantiated.
 */
public class a_2 extends RuntimeException {
    public a_2(Throwable cause) {
        super(cause);
    }
}
