/*
 * A thin singleton over MobclickAgent and FeedbackAgent. init configures the agent with the app
 * key from meta-data and App.channel in the game scenario, so it needs App.onCreate to have run.
 * The remaining methods track sessions per context, named pages, events and durations.
 */
package com.jalnoren.umeng;

import android.content.Context;

import com.jalnoren.app.App;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计：初始化、页面、事件、时长与意见反馈
 */
public class BBUmengAnalytics {

    private static class BBUmengAnalyticsHolder {
        private static final BBUmengAnalytics INSTANCE = new BBUmengAnalytics();
    }

    public static BBUmengAnalytics get() {
        return BBUmengAnalyticsHolder.INSTANCE;
    }

    private BBUmengAnalytics() {
    }

    public void init() {
        // A missing UMENG_APPKEY gives null.
        String appKey = App.get().METADATA.getString("UMENG_APPKEY");
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(App.get(), appKey, App.get().channel,
                MobclickAgent.EScenarioType.E_UM_GAME));
    }

    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public void sendEvent(Context context, String eventId, String label) {
        // A null label and an empty label both send the event without a label.
        if (label == null || "".equals(label)) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    public void sendDuration(Context context, String eventId, String label, int milliseconds) {
        Map<String, String> map = new HashMap<String, String>();
        // The duration goes as the event's numeric value, with the label stored under the key
        // "label".
        map.put("label", label);
        MobclickAgent.onEventValue(context, eventId, map, milliseconds);
    }

    public void beginPage(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public void endPage(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public void openFeedBack() {
        // Needs mainActivity to be set.
        new FeedbackAgent(App.get().mainActivity).startFeedbackActivity();
    }
}
