/*
 * checkFileExist tests an asset path by opening and closing it; any IOException, including a
 * missing path, returns false.
 */
package com.jalnoren.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Assets工具类
 */
public class AssetsUtil {

    public static boolean checkFileExist(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
