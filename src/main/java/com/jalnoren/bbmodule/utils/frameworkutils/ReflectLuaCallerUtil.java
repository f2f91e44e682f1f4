/*
 * Runs Lua functions through a class that is loaded by reflection from CLASS_NAME. Each call asks
 * ReflectUtil to create a new instance and then invoke the named method with its boxed arguments.
 * Nothing is cached between calls. Any Exception is caught, its stack trace and a tagged message
 * are printed to stderr, and the caller gets no signal that the call failed.
 */
package com.jalnoren.bbmodule.utils.frameworkutils;

import com.jalnoren.utils.ReflectUtil;

/**
 * lua反射工具类
 */
public class ReflectLuaCallerUtil {
    private static final String CLASS_NAME = "com.jalnoren.bbmodule.system.jni.LuaCaller";

    public static void callLuaFunctionV_I(final int fnId) {
        try {
            // A new instance is created on every call, so no state carries over from one
            // invocation to the next.
            Object pObject = ReflectUtil.newInstance(CLASS_NAME);
            ReflectUtil.invokeMethod(pObject, "callLuaFunction",
                    new Object[]{fnId});
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("[LuaCaller]callLuaFunction(final int fnId) reflect fail!");
        }

    }

    public static void callLuaFunctionV_IS(final int fnId, String args) {
        try {
            Object pObject = ReflectUtil.newInstance(CLASS_NAME);
            ReflectUtil.invokeMethod(pObject, "callLuaFunction",
                    new Object[]{fnId, args});
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("[LuaCaller]callLuaFunction(final int fnId, String args) reflect fail!");
        }
    }

    public static void callGlobalLuaFunctionV_AS(final String eventName) {
        try {
            Object pObject = ReflectUtil.newInstance(CLASS_NAME);
            ReflectUtil.invokeMethod(pObject, "callGlobalLuaFunction", new Object[]{eventName});
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("[LuaCaller]callGlobalLuaFunction(final String eventName) reflect fail!");
        }
    }
}
