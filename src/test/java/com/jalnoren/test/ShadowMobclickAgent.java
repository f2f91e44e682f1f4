/*
 * Replaces Umeng's MobclickAgent with methods that append one readable line per call to a shared
 * list, so a test can compare the sequence it expects against calls.
 */
package com.jalnoren.test;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Records what reaches Umeng's MobclickAgent. */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {

    /**
     * Static and never cleared here, so entries from earlier tests stay unless a test clears the
     * list.
     */
    public static final List<String> calls = new ArrayList<String>();

    @Implementation
    protected static void onResume(Context context) {
        // Only the simple class name is kept, giving entries such as "onResume Main".
        calls.add("onResume " + context.getClass().getSimpleName());
    }

    @Implementation
    protected static void onPause(Context context) {
        calls.add("onPause " + context.getClass().getSimpleName());
    }

    @Implementation
    protected static void onEvent(Context context, String id) {
        calls.add("onEvent " + id);
    }

    @Implementation
    protected static void onEvent(Context context, String id, String label) {
        // The id and label are joined by one space, so this call and a one-argument onEvent with
        // an id containing a space record the same line.
        calls.add("onEvent " + id + " " + label);
    }

    @Implementation
    protected static void onEventValue(Context context, String id, Map<String, String> map, int value) {
        // The map appears through its toString, so the entry's order follows the map passed in.
        calls.add("onEventValue " + id + " " + map + " " + value);
    }

    @Implementation
    protected static void onPageStart(String page) {
        calls.add("onPageStart " + page);
    }

    @Implementation
    protected static void onPageEnd(String page) {
        calls.add("onPageEnd " + page);
    }
}
