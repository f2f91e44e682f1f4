/*
 * Sends feedback, event, duration and page-tracking requests straight to the BBUmengAnalytics
 * singleton, and routes a single share through a plugin found in BBPluginManager. The direct calls
 * have no try/catch, so their exceptions propagate to the caller, while shareOne prints and
 * swallows failures the same way the other plugin wrappers do.
 */
package com.jalnoren.bbmodule.system.jni.plugin.manager;

import com.jalnoren.app.App;
import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.ReflectUtil;

/**
 * 功能：友盟业务逻辑接口.<br>
 */
public class UmengBo extends BaseBo {

    /**
     * 跳转到APP意见反馈页面
     */
    public static void feedback() {
        BBUmengAnalytics.get().openFeedBack();
    }

    /**
     * 友盟开始统计页面
     */
    public static void trackBeginUMeng(String pageName) {

    }

    /**
     * 友盟结束统计页面
     */
    public static void trackEndUMeng(String pageName) {

    }

    /**
     * 友盟统计事件
     */
    public static void sendEventUMeng(String idString, String label) {
        // Uses the application context from App rather than a caller-supplied one, so callers need
        // not hold an Activity.
        BBUmengAnalytics.get().sendEvent(App.get().getApplicationContext(), idString, label);
    }

    /**
     * 时长统计
     */
    public static void sendDurationUMeng(String idString, String label, int milliseconds) {
        // Same id and label pair as sendEventUMeng, with milliseconds passed through unchanged.
        BBUmengAnalytics.get().sendDuration(App.get().getApplicationContext(), idString, label, milliseconds);
    }

    public static void thirdLoginRegist4QQ(String AppID, String AppKey) {
    }

    public static void thirdLogin(int loginType, int successCallbackFun, int failCallbackFun) {
    }

    public static void thirdLogout() {
    }

    public static void beginPage(String pgeName) {
        // Paired with endPage, which takes the same page name.
        BBUmengAnalytics.get().beginPage(pgeName);
    }

    public static void endPage(String pgeName) {
        BBUmengAnalytics.get().endPage(pgeName);
    }

    public static void shareOne(int shareType, String title, String content, String imagePath, String targetUrl) {

        try {
            // A null plugin skips the share; the five arguments go in declaration order, with
            // shareType boxed to Integer.
            Plugin plugin = BBPluginManager.get().getPlugin("com.jalnoren.bbmodule.plugin.umengshare.PluginUmengShare");
            if (plugin != null) {
                try {
                    ReflectUtil.invokeMethod(plugin, "shareOne",
                            new Object[]{shareType, title, content, imagePath, targetUrl});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginUmengShare] shareOne() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }

    }

    public static void shareAll(String mShareTitle, String mShareContent, String mShareImage, String mShareUrl, int fnSuccess, int fnFail) {

    }

}
