/*
 * Reflection lookups for classes, fields and methods, with results memoised in three concurrent
 * maps keyed by the strings from cacheKey. Each accessor first consults its cache, falls back to
 * findField or findMethod, which walk the class and its superclasses, and then calls the member
 * with access checks turned off. Accessibility is restored afterwards only when it started off.
 * Every failure, checked or not, leaves through sneakyThrow as the original throwable without
 * being declared.
 */
package com.cylara.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各种反射调用
 */
@SuppressWarnings({"unused", "unchecked", "StringConcatenationMissingWhitespace"})
public final class ReflectHelper {

    // Method keys include the argument count and runtime argument classes, while field keys are
    // only class name plus field name, so static and instance lookups of one name share a field
    // key.
    public final static Map<String, Method> methodCache = new ConcurrentHashMap<>();
    public final static Map<String, Field> fieldCache = new ConcurrentHashMap<>();
    public final static Map<String, Class<?>> classCache = new ConcurrentHashMap<>();

    public static Class<?> findClass(String className) {
        Map<String, Class<?>> cache = ReflectHelper.classCache;
        Class<?> clazz = cache.get(className);
        if (clazz == null) {
            try {
                // Two threads missing the cache at once may both load and put; both store the same
                // Class, so the last put is harmless.
                clazz = Class.forName(className);
                cache.put(className, clazz);
            } catch (ClassNotFoundException e) {
                throw sneakyThrow(e);
            }
        }
        return clazz;
    }

    public static <T> T getStaticField(Class<?> clazz, String name) {
        String cacheKey = cacheKey(clazz, name);
        Map<String, Field> cache = ReflectHelper.fieldCache;
        Field field = cache.get(cacheKey);
        if (field == null) {
            // true restricts the search to static fields, so an instance field with this name is
            // skipped.
            field = findField(clazz, name, true);
            if (field != null) {
                cache.put(cacheKey, field);
            }
        }
        if (field == null) {
            throw sneakyThrow(new NoSuchFieldException(cacheKey));
        }
        // The original flag is remembered so the finally block can switch access back off only if
        // this call switched it on.
        boolean accessible = field.isAccessible();
        try {
            if (!accessible) {
                field.setAccessible(true);
            }
            // A null receiver is what Field.get expects for a static field.
            return (T) field.get(null);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            if (!accessible) {
                field.setAccessible(accessible);
            }
        }
    }

    public static <T> T invokeStatic(Class<?> clazz, String name, Object... args) {

        // Keying on the argument classes means calls with differently typed arguments resolve and
        // cache their overloads separately.
        String cacheKey = cacheKey(clazz, name, args);
        Map<String, Method> cache = ReflectHelper.methodCache;
        Method method = cache.get(cacheKey);
        if (method == null) {
            method = findMethod(clazz, name, true, args);
            if (method != null) {
                cache.put(cacheKey, method);
            }
        }
        if (method == null) {
            throw sneakyThrow(new NoSuchMethodException(cacheKey + ", args: " + Arrays.toString(args)));
        }

        boolean accessible = method.isAccessible();
        try {
            if (!accessible) {
                method.setAccessible(true);
            }
            // An exception thrown by the target method arrives wrapped in
            // InvocationTargetException, because Method.invoke wraps it, and is rethrown in that
            // wrapped form.
            return (T) method.invoke(null, args);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            if (!accessible) {
                method.setAccessible(accessible);
            }
        }
    }

    public static <T> T getField(Object instance, final String name) {

        Class<?> clazz = instance.getClass();
        // The key uses the runtime class, so a field declared in a superclass is cached under each
        // subclass name it is reached through.
        String cacheKey = cacheKey(clazz, name);
        Map<String, Field> cache = ReflectHelper.fieldCache;
        Field field = cache.get(cacheKey);
        if (field == null) {
            field = findField(clazz, name, false);
            if (field != null) {
                cache.put(cacheKey, field);
            }
        }
        if (field == null) {
            throw sneakyThrow(new NoSuchFieldException(cacheKey));
        }

        boolean accessible = field.isAccessible();
        try {
            if (!accessible) {
                field.setAccessible(true);
            }
            return (T) field.get(instance);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            if (!accessible) {
                field.setAccessible(accessible);
            }
        }
    }

    public static <T> T invoke(Object instance, final String name, Object... args) {

        Class<?> clazz = instance.getClass();
        String cacheKey = cacheKey(clazz, name, args);
        Map<String, Method> cache = ReflectHelper.methodCache;
        Method method = cache.get(cacheKey);
        if (method == null) {
            method = findMethod(clazz, name, false, args);
            if (method != null) {
                cache.put(cacheKey, method);
            }
        }
        if (method == null) {
            throw sneakyThrow(new NoSuchMethodException(cacheKey + ", args: " + Arrays.toString(args)));
        }

        boolean accessible = method.isAccessible();
        try {
            if (!accessible) {
                method.setAccessible(true);
            }
            return (T) method.invoke(instance, args);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            if (!accessible) {
                method.setAccessible(accessible);
            }
        }
    }

    public static Field findField(Class<?> clazz, String name, boolean isStatic) {

        // Stepping only through getSuperclass searches the class chain, not interfaces; a match in
        // a more derived class is returned first and hides a same-named field higher up.
        for (; clazz != null; clazz = clazz.getSuperclass()) {

            Field[] declaredFields = clazz.getDeclaredFields();

            for (Field field : declaredFields) {
                boolean fieldIsStatic = Modifier.isStatic(field.getModifiers());
                // the field's static-ness must match the requested one
                if (!field.getName().equals(name) || !(isStatic && fieldIsStatic || !isStatic && !fieldIsStatic)) {
                    continue;
                }
                return field;
            }
        }
        return null;
    }

    public static Method findMethod(Class<?> clazz, String name, boolean isStatic, Object... args) {

        for (; clazz != null; clazz = clazz.getSuperclass()) {

            Method[] declaredMethods = clazz.getDeclaredMethods();

            // getDeclaredMethods gives no defined order, so when two overloads in one class both
            // accept the arguments, which one wins is not fixed.
            for (Method method : declaredMethods) {
                boolean methodIsStatic = Modifier.isStatic(method.getModifiers());
                // the method's static-ness must match the requested one
                if (!method.getName().equals(name) || !(isStatic && methodIsStatic || !isStatic && !methodIsStatic)) {
                    continue;
                }
                final Class<?>[] parameterTypes = method.getParameterTypes();
                // Unlike findField, a name match is not enough: the parameter list must accept
                // every argument.
                if (argsMatch(parameterTypes, args)) {
                    return method;
                }
            }
        }
        return null;
    }

    public static void setField(Object instance, String name, Object value) {

        Class<?> clazz = instance.getClass();
        String cacheKey = cacheKey(clazz, name);
        Map<String, Field> cache = ReflectHelper.fieldCache;
        Field field = cache.get(cacheKey);
        if (field == null) {
            field = findField(clazz, name, false);
            if (field != null) {
                cache.put(cacheKey, field);
            }
        }
        if (field == null) {
            throw sneakyThrow(new NoSuchFieldException(cacheKey));
        }

        boolean accessible = field.isAccessible();
        try {
            if (!accessible) {
                field.setAccessible(true);
            }
            // Field.set unboxes a wrapper value for a primitive field and fails with an exception
            // for an incompatible value.
            field.set(instance, value);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        } finally {
            if (!accessible) {
                field.setAccessible(accessible);
            }
        }
    }

    // True only for an exact primitive/wrapper pair, e.g. int with Integer; int with Long is
    // false, so no widening is applied.
    public static boolean isWrapperOf(Class<?> primitive, Class<?> wrapper) {
        return (primitive == Byte.TYPE && wrapper == Byte.class) ||
                (primitive == Short.TYPE && wrapper == Short.class) ||
                (primitive == Character.TYPE && wrapper == Character.class) ||
                (primitive == Integer.TYPE && wrapper == Integer.class) ||
                (primitive == Long.TYPE && wrapper == Long.class) ||
                (primitive == Float.TYPE && wrapper == Float.class) ||
                (primitive == Double.TYPE && wrapper == Double.class) ||
                (primitive == Boolean.TYPE && wrapper == Boolean.class);
    }

    // Each argument must be assignable to its parameter or be the exact wrapper of a primitive
    // parameter. For parameters (Object, int) and arguments ("x", 5), String is assignable to
    // Object and Integer wraps int, so the result is true. Zero parameters with zero arguments
    // also matches.
    public static boolean argsMatch(Class<?>[] parameterClasses, Object... args) {
        if (parameterClasses.length == args.length) {
            for (int i = 0; i < args.length; i++) {
                final Class<?> pc = parameterClasses[i];
                // A null argument makes getClass throw NullPointerException here.
                final Class<?> ac = args[i].getClass();
                if (pc.isAssignableFrom(ac) || isWrapperOf(pc, ac)) {
                    continue;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    public static String cacheKey(Class<?> clazz, String name) {
        // e.g. class a.B and name f give "a.B#f".
        return clazz.getName() + "#" + name;
    }

    public static String cacheKey(Class<?> clazz, String name, Object... args) {
        // The count keeps different arities apart, e.g. name m with arguments 1 and "x" gives
        // a.B#m#2#java.lang.Integer#java.lang.String, and with none gives a.B#m#0.
        StringBuilder sb = new StringBuilder(clazz.getName()).append('#').append(name).append('#').append(args.length);
        for (Object arg : args) {
            sb.append('#').append(arg == null ? "null" : arg.getClass().getName());
        }
        return sb.toString();
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable e) throws E {
        // The cast is unchecked and erased, so the throwable passes through unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler sees that branch end.
        throw (E) e;
    }
}
