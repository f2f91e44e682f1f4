/*
 * Reads and writes ints in a private preferences file opened through App on every call; putInt
 * commits synchronously, and getInt returns defValue for missing keys.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * 应用的SharedPreferences工具类
 */
public class SpUtil {

    private static SharedPreferences getSp() {
        return App.get().getSharedPreferences("jalnoren_sp", Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }
}
