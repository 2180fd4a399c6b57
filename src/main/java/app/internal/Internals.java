/*
 * Resolves a non-public field or method by walking up the superclass chain from the target's
 * runtime class, or from the Class itself when one is passed, then makes it accessible. It then
 * reads, writes or invokes it, with a null receiver for a Class target so the static member is
 * used. A failed lookup or a failed access surfaces as IllegalStateException, while a
 * RuntimeException or Error thrown by an invoked method is rethrown as it is.
 */
package app.internal;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches library members that are not public, for the library copies that read them. A Class as
 * target means a static member of that class. Members are looked up by name from the target's class
 * up through its superclasses; methods also by argument count and argument types.
 */
public final class Internals {

    private Internals() {
    }

    /**
     * Returns the value boxed, so a primitive int field comes back as an Integer; for a Class
     * target only that class and its superclasses are searched, never java.lang.Class itself.
     */
    public static Object get(Object target, String name) {
        try {
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first method that matches wins, searching from the most derived class upward; within one
     * class, overloads are tried in getDeclaredMethods order, which reflection does not fix, so
     * when two overloads both accept the arguments either may run. Example: call(obj, "f", 5)
     * matches f(int) because 5 is boxed to Integer.
     */
    public static Object call(Object target, String name, Object... args) {
        for (Class<?> c = owner(target); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    try {
                        return method.invoke(target instanceof Class ? null : target, args);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper so the caller sees the method's own
                        // unchecked exception; only a checked cause gets wrapped.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            }
        }
        throw new IllegalStateException("No method " + name + " in " + owner(target));
    }

    /**
     * A null target throws NullPointerException here, before any lookup.
     */
    private static Class<?> owner(Object target) {
        return target instanceof Class ? (Class<?>) target : target.getClass();
    }

    private static Field field(Object target, String name) {
        // The lowest declaration wins, so a field that a subclass hides under the same name is
        // never reached.
        for (Class<?> c = owner(target); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new IllegalStateException("No field " + name + " in " + owner(target));
    }

    /**
     * A null argument matches any reference parameter but no primitive one, and a primitive
     * parameter needs its exact wrapper: an Integer argument does not match a long parameter, even
     * though Java would widen it in a direct call.
     */
    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type.isPrimitive()) {
                if (args[i] == null || !box(type).isInstance(args[i])) {
                    return false;
                }
            } else if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any type not tested above falls to Character; char is the only primitive left, because no
     * parameter can be void.
     */
    private static Class<?> box(Class<?> type) {
        if (type == int.class) {
            return Integer.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
