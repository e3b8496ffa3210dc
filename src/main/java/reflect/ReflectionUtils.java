package reflect;

import java.lang.reflect.Method;

import app.util.Logger;

/**
 * Reflection calls that never throw checked exceptions: a failed look-up gives null, and so does
 * a failed call.
 */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static Method getMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            return type == null ? null : type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            Logger.debugException(e);
            return null;
        }
    }

    public static Method getStaticMethod(Class<?> type, String name) {
        return getMethod(type, name);
    }

    public static Method findMethod(Object target, String name, Class<?>... parameterTypes) {
        return target == null ? null : getMethod(target.getClass(), name, parameterTypes);
    }

    /**
     * The target is ignored for static methods. An exception thrown by the method is logged.
     */
    public static Object invoke(Object target, Method method, Object... args) {
        if (method == null) return null;
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            Logger.debugException(e);
            return null;
        }
    }
}
