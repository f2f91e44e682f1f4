/*
 * Copies the game area from App into GoogleAdManager's static frame fields; startUp must run after
 * App.onCreate has computed that area.
 */
package com.jalnoren.managers;

import com.jalnoren.app.App;

/**
 * 广告管理：插件初始化后按游戏区域设置视频广告框
 */
public class AppAdManager {

    private static class AppAdManagerHolder {
        private static final AppAdManager INSTANCE = new AppAdManager();
    }

    public static AppAdManager get() {
        return AppAdManagerHolder.INSTANCE;
    }

    private AppAdManager() {
    }

    public void startUp() {
        GoogleAdManager.AD_FRAME_WIDTH = App.get().gameWidth;
        GoogleAdManager.AD_FRAME_HEIGHT = App.get().gameHight;
        // Each unit is one twenty-second of the frame side, truncated: a width of 1920 gives 87.
        GoogleAdManager.AD_FRAME_WIDTH_UNIT = GoogleAdManager.AD_FRAME_WIDTH / 22;
        GoogleAdManager.AD_FRAME_HEIGHT_UNIT = GoogleAdManager.AD_FRAME_HEIGHT / 22;
    }
}
