package accessibility;

import java.lang.reflect.Method;

/** Finds public methods of classes that may be absent at run time, by class name. */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    /**
     * Class.forName also initializes the class. getMethod finds only public methods, including
     * inherited ones.
     */
    public static Method getMethod(final String className, final String name, final Class<?>... params) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).getMethod(name, params);
    }
}
