/*
 * Sends TalkingData analytics for the host activity. onCreate reads the app and channel ids from
 * the app metadata and initialises TCAgent. onResume and onPause report the activity's session
 * state, and the send methods forward custom events. Initialisation in onCreate has to happen
 * before any event is sent, because every call goes through TCAgent with the same mActivity.
 */
package com.jalnoren.bbmodule.plugin.talkingdata;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.plugins.Plugin;
import com.jalnoren.utils.StringUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Description :TalkingData插件
 */
public class PluginTalkingData extends Plugin {

    @Override
    public void onCreate() {

        // 初始化
        String tdAppId = App.get().METADATA.getString("NEW_TD_APP_ID");
        String tdChannelId = App.get().METADATA.getString("TD_CHANNEL_ID");
        // The stored app id goes through StringUtil.swapLastTwoChars before use, so the metadata
        // value is not the id that TCAgent receives as written.
        tdAppId = StringUtil.swapLastTwoChars(tdAppId);
        TCAgent.init(mActivity, tdAppId, tdChannelId);
    }

    @Override
    public void onResume() {
        TCAgent.onResume(mActivity);
    }

    @Override
    public void onPause() {
        TCAgent.onPause(mActivity);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {

    }

    /**
     * 数据单次统计开始
     *
     * @param billKeyName 键值名称
     */
    public void trackBeginTD(String billKeyName) {

    }

    /**
     * 数据结束
     *
     * @param billKeyName 键值名称
     */
    public void trackEndTD(String billKeyName) {
    }

    /**
     * 统计点击数
     *
     * @param eventId     自定义事件名称
     * @param eventDetail 该事件包含的详细信息
     */
    public void sendEventTD(String eventId, String eventDetail) {
        // An empty detail sends the bare event; any other value, null included, takes the labelled
        // overload.
        if ("".equals(eventDetail)) {
            TCAgent.onEvent(mActivity, eventId);
        } else {
            TCAgent.onEvent(mActivity, eventId, eventDetail);
        }
    }

    /**
     * 统计点击数
     *
     * @param eventId    自定义事件名称
     * @param eventLabel 该事件包含的详细信息
     * @param value      未使用
     */
    public void sendDurationTD(String eventId, String eventLabel,
                               Integer value) {
        // The value argument is never read. A non-empty label is sent both as the event label and
        // in the parameter map under "value".
        if ("".equals(eventLabel)) {
            TCAgent.onEvent(mActivity, eventId);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("value", eventLabel);
            TCAgent.onEvent(mActivity, eventId, eventLabel, params);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onFinish() {

    }

}
