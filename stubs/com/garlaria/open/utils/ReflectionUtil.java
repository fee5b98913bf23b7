/*
 * Stand-in for the maker's utility library com.garlaria.open (cannot be had): a small working
 * replacement with only the members the SDK calls.
 */
package com.garlaria.open.utils;

import java.lang.reflect.Method;

/**
 * 反射调用
 */
public class ReflectionUtil {

    /**
     * 按名称和参数调用目标对象的公开方法；没有这个方法或调用出错时返回 null
     */
    public static Object invoke(Object target, String methodName, Object[] args) {
        try {
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(methodName) && matches(method.getParameterTypes(), args)) {
                    return method.invoke(target, args);
                }
            }
        } catch (Throwable e) {
            // 方法在当前系统版本里可能已不存在
        }
        return null;
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** 调用方传的参数只有 boolean、int、long 和对象 */
    private static Class<?> box(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.class;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        }
        return type;
    }
}
