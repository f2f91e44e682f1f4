package com.jalnoren.i;

import android.util.Log;

/**
 * cocos音频播放类的错误日志
 */
public class x {

    public static void new_(String message) {
        Log.e("x", message);
    }

    public static void for_(String message) {
        Log.e("x", message);
    }
}
