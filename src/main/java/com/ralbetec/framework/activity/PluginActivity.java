/*
 * Adds plugins to the framework activity. Every manifest metadata entry whose key starts with
 * "plugin_" names a Plugin class, which is created, bound to this activity, created and registered
 * with BBPluginManager. Activity lifecycle calls and broadcast hooks are then forwarded to the
 * manager, before the superclass handles them. It also starts Umeng analytics and the ad manager
 * during creation.
 */
package com.ralbetec.framework.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalnoren.app.App;
import com.jalnoren.managers.AppAdManager;
import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.ReflectUtil;

public class PluginActivity extends FrameworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化友盟分析数据
        BBUmengAnalytics.get().init();
        //初始化游戏插件
        initPlugins();
        //初始化各种管理器
        initManagers();
    }

    @Override
    protected void onResume() {
        //友盟分析
        BBUmengAnalytics.get().onResume(this);
        //游戏插件
        resumePlugins();

        super.onResume();
    }

    @Override
    protected void onPause() {
        //友盟分析
        BBUmengAnalytics.get().onPause(this);
        //游戏插件
        pausePlugins();

        super.onPause();
    }

    @Override
    protected void onStop() {
        //游戏插件
        stopPlugins();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        //游戏插件
        destoryPlugins();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //游戏插件
        onActivityResultPlugins(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        //游戏插件
        finishPlugins();

        super.finish();
    }

    //================================================================
    //            广播事件分发处理
    //================================================================

    @Override
    protected void onActionScreenOff() {
        // Plugins pause on screen off and ringing, and resume on unlock and call idle, mirroring
        // when the GL view is paused or resumed.
        pausePlugins();
        super.onActionScreenOff();
    }

    @Override
    protected void onActionScreenOn() {
        super.onActionScreenOn();
    }

    @Override
    protected void onActionUserPresent() {
        resumePlugins();
        super.onActionUserPresent();
    }

    @Override
    protected void onCallStateIdle() {
        resumePlugins();
        super.onCallStateIdle();
    }

    @Override
    protected void onCallStateOffHook() {
        super.onCallStateOffHook();
    }

    @Override
    protected void onCallStateRinging() {
        pausePlugins();
        super.onCallStateRinging();
    }

    //================================================================
    //            插件管理
    //================================================================

    //游戏插件初始化
    private void initPlugins() {
        // The metadata value for each plugin_ key is a class name.
        java.util.Set<String> keys = App.get().METADATA.keySet();
        for (String key : keys) {
            if (key.startsWith("plugin_")) {
                try {
                    String className = App.get().METADATA.getString(key);
                    // A class that fails to load, or is not a Plugin, throws here; only that entry
                    // is skipped and the loop continues.
                    Plugin plugin = (Plugin) ReflectUtil.newInstance(className);
                    plugin.setActivity(this);
                    // onCreate runs before registration, so an exception there leaves the plugin
                    // unregistered.
                    plugin.onCreate();
                    //注册插件
                    BBPluginManager.get().register(className, plugin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void resumePlugins() {
        BBPluginManager.get().onResume();
    }

    private void pausePlugins() {
        BBPluginManager.get().onPause();
    }

    private void stopPlugins() {
        BBPluginManager.get().onStop();
    }

    private void destoryPlugins() {
        BBPluginManager.get().onDestory();
    }

    private void onActivityResultPlugins(int requestCode, int resultCode, Intent data) {
        BBPluginManager.get().onActivityResult(requestCode, resultCode, data);
    }

    private void finishPlugins() {
        BBPluginManager.get().onFinish();
    }
    
    private void initManagers(){
        AppAdManager.get().startUp();
    }
}
