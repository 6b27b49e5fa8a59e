/*
 * Creates an object from a ClassSpec by loading the named class by name and calling its
 * no-argument constructor. Any reflective failure, such as a missing class or constructor, is
 * rethrown as ClassInflateException.
 */
package a3;

/**
 * Instantiates the class a ClassSpec names through its no-argument constructor.
 */
public class ClassInflator {
    public static final ClassInflator INSTANCE = new ClassInflator();

    @SuppressWarnings("unchecked")
    public <T> T inflate(ClassSpec spec) {
        try {
            // The cast is unchecked, so a class of the wrong type is not caught here.
            return (T) Class.forName(spec.getClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ClassInflateException(e);
        }
    }
}
