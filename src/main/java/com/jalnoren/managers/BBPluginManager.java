/*
 * Keeps plugins in a LinkedHashMap keyed by name and forwards each lifecycle and activity-result
 * call to every plugin in registration order. Registering an existing name replaces its plugin but
 * keeps its original position. The holder class creates the singleton on the first call to get.
 */
package com.jalnoren.managers;

import android.content.Intent;

import com.jalnoren.plugins.Plugin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 插件管理：按类名注册插件，按注册顺序分发生命周期
 */
public class BBPluginManager {

    private static class BBPluginManagerHolder {
        private static final BBPluginManager INSTANCE = new BBPluginManager();
    }

    public static BBPluginManager get() {
        return BBPluginManagerHolder.INSTANCE;
    }

    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

    private BBPluginManager() {
    }

    public void register(String name, Plugin plugin) {
        plugins.put(name, plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean checkPluginIsExist(String name) {
        return plugins.containsKey(name);
    }

    public void onResume() {
        for (Plugin plugin : plugins.values()) {
            // Resume and pause go to each plugin's onExResume and onExPause.
            plugin.onExResume();
        }
    }

    public void onPause() {
        for (Plugin plugin : plugins.values()) {
            plugin.onExPause();
        }
    }

    public void onStop() {
        for (Plugin plugin : plugins.values()) {
            plugin.onStop();
        }
    }

    public void onDestory() {
        for (Plugin plugin : plugins.values()) {
            plugin.onDestory();
        }
    }

    public void onFinish() {
        for (Plugin plugin : plugins.values()) {
            plugin.onFinish();
        }
    }

    /**
     * Every plugin sees every result, so each plugin must check requestCode itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Plugin plugin : plugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
