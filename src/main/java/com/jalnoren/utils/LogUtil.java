/*
 * Logs errors under one tag; e(Throwable) passes a null message through String.valueOf, which
 * yields the text "null".
 */
package com.jalnoren.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    public static void e(String message) {
        Log.e("LogUtil", message);
    }

    public static void e(Throwable throwable) {
        Log.e("LogUtil", String.valueOf(throwable.getMessage()), throwable);
    }
}
