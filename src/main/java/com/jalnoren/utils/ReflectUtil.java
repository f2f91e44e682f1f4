/*
 * Calls methods chosen at run time. invokeMethod and invokeStaticMethod use findMethod to pick the
 * first public method whose name and parameter count match and whose every parameter accepts its
 * argument, then invoke it. newInstance builds an object through its no-argument constructor.
 */
package com.jalnoren.utils;

import java.lang.reflect.Method;

/**
 * 反射工具类：按方法名与参数个数找公有方法，参数类型需能接受传入的值（含装箱）
 */
public class ReflectUtil {

    public static Object newInstance(String className) throws Exception {
        return Class.forName(className).newInstance();
    }

    public static Object invokeMethod(Object owner, String methodName, Object... args) throws Exception {
        Method method = findMethod(owner.getClass(), methodName, args);
        // Exceptions thrown inside the called method arrive wrapped in InvocationTargetException.
        return method.invoke(owner, args);
    }

    public static Object invokeStaticMethod(String className, String methodName, Object... args) throws Exception {
        Method method = findMethod(Class.forName(className), methodName, args);
        // A null target only works for static methods; if an instance method is matched, invoke
        // throws NullPointerException.
        return method.invoke(null, args);
    }

    private static Method findMethod(Class<?> cls, String methodName, Object[] args) throws NoSuchMethodException {
        // getMethods includes inherited public methods and returns them in no fixed order, so when
        // two overloads both accept the arguments, which one is picked is not fixed.
        for (Method method : cls.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(methodName) || types.length != args.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < types.length && match; i++) {
                // The loop stops at the first parameter that rejects its argument.
                match = accepts(types[i], args[i]);
            }
            if (match) {
                return method;
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName + " with " + args.length + " arguments");
    }

    private static boolean accepts(Class<?> type, Object arg) {
        if (arg == null) {
            // null fits any reference type but no primitive.
            return !type.isPrimitive();
        }
        if (type.isPrimitive()) {
            // Only the exact wrapper matches a primitive: an Integer does not match a long
            // parameter, so no widening is done.
            return (type == int.class && arg instanceof Integer)
                    || (type == boolean.class && arg instanceof Boolean)
                    || (type == float.class && arg instanceof Float)
                    || (type == long.class && arg instanceof Long)
                    || (type == double.class && arg instanceof Double)
                    || (type == short.class && arg instanceof Short)
                    || (type == byte.class && arg instanceof Byte)
                    || (type == char.class && arg instanceof Character);
        }
        // isInstance also accepts subclasses and interface implementations.
        return type.isInstance(arg);
    }
}
