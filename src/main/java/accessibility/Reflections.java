package accessibility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reaching fields and methods the JDK keeps private; each needs its package opened to the editor (--add-opens). */
public final class Reflections {
    private Reflections() {
    }

    /** The declared field, made accessible; empty when it is absent or its package is closed. */
    public static Optional<Field> field(final Class<?> type, final String name) {
        // setAccessible throws a RuntimeException when the package is not opened. It is caught
        // with the lookup failure, so both give empty.
        try {
            final Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return Optional.of(f);
        } catch (final NoSuchFieldException | RuntimeException e) {
            return Optional.empty();
        }
    }

    /** The declared method, made accessible; empty when it is absent or its package is closed. */
    public static Optional<Method> method(final Class<?> type, final String name, final Class<?>... params) {
        try {
            final Method m = type.getDeclaredMethod(name, params);
            m.setAccessible(true);
            return Optional.of(m);
        } catch (final NoSuchMethodException | RuntimeException e) {
            return Optional.empty();
        }
    }

    /**
     * An exception thrown by the method itself comes wrapped as the cause. Use null as the target
     * for a static method.
     */
    public static Object invoke(final Object target, final Method method, final Object... args) {
        try {
            return method.invoke(target, args);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + method, e);
        }
    }
}
