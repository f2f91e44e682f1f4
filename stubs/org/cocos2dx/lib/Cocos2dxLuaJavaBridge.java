package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's Lua bridge: there is no Lua engine here, each call is logged
 * with its arguments and reports 0.
 */
public class Cocos2dxLuaJavaBridge {

    private static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * Returns a fixed 0 and calls no Lua function, unlike the engine's bridge.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, "callLuaGlobalFunctionWithString " + luaFunctionName + " " + value);
        return 0;
    }
}
