/*
 * Stores and reads strings in a private preferences file of its own, separate from SpUtil's;
 * getKeyChain returns "" for unknown keys.
 */
package com.jalnoren.utils;

import android.content.Context;

import com.jalnoren.app.App;

/**
 * 保存字符串键值，不存在时返回""
 */
public class KeyChainUtil {

    private static class KeyChainUtilHolder {
        private static final KeyChainUtil INSTANCE = new KeyChainUtil();
    }

    public static KeyChainUtil get() {
        return KeyChainUtilHolder.INSTANCE;
    }

    private KeyChainUtil() {
    }

    public void setKeyChain(String key, String value) {
        // commit writes synchronously, so the value is stored when the call returns, and the
        // calling thread blocks until then.
        App.get().getSharedPreferences("jalnoren_keychain", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public String getKeyChain(String key) {
        return App.get().getSharedPreferences("jalnoren_keychain", Context.MODE_PRIVATE).getString(key, "");
    }
}
