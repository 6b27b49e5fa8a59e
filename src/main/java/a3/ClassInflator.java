package a3;

/**
 * Instantiates the class a c_2 names through its no-argument constructor.
 */
public class b_2 {
    public static final b_2 b = new b_2();

    @SuppressWarnings("unchecked")
    public <T> T a(c_2 spec) {
        try {
            return (T) Class.forName(spec.getClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new a_2(e);
        }
    }
}
