/*
 * Queues Lua calls onto the game's GL thread through the main activity, so callers on any thread
 * can reach Lua; App.get().mainActivity must already be a Cocos2dxActivity.
 */
package com.jalnoren.bbmodule.system.jni;

import com.jalnoren.app.App;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 在主Activity的GL线程上调用Lua
 */
public class LuaCaller {

    public LuaCaller() {
    }

    public void callLuaFunction(final int fnId) {
        // Forwards with an empty string as the argument.
        callLuaFunction(fnId, "");
    }

    public void callLuaFunction(final int fnId, final String args) {
        ((Cocos2dxActivity) App.get().mainActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(fnId, args);
            }
        });
    }

    /**
     * 以事件名调用Lua的全局事件处理函数
     */
    public void callGlobalLuaFunction(final String eventName) {
        ((Cocos2dxActivity) App.get().mainActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Runs later on the GL thread; the handler name is fixed, so every event reaches
                // the same global Lua function with eventName as its argument.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("game_global_event_handler", eventName);
            }
        });
    }
}
