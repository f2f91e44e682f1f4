/*
 * getIdentifier resolves a resource id by name and type in the caller's own package, returning 0
 * when no such resource exists.
 */
package com.jalnoren.utils;

import android.content.Context;

/**
 * 按名称获取本应用的资源id
 */
public class BBResources {

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
