/*
 * error logs one line with the class and method names, followed by the params map in its toString
 * form.
 */
package com.jalnoren.utils;

import android.util.Log;

import java.util.Map;

/**
 * 记录失败的调用及其参数
 */
public class MessageUtil {

    public static void error(String className, String method, Map<String, String> params) {
        Log.e("MessageUtil", className + "." + method + " failed " + params);
    }
}
