/*
 * getBitmapFromResId decodes a resource into a Bitmap with default options; the decoder returns
 * null when the resource cannot be decoded.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具类
 */
public class BitmapUtil {

    public static Bitmap getBitmapFromResId(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
