/*
 * Stands in for the native bridge and records the user defaults and notifications the Java side
 * sends it, so tests can read them back from static collections.
 */
package com.jalnoren.test;

import com.jalnoren.bbmodule.system.jni.CallNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Records what the Java side hands to the game's native library. */
@Implements(CallNative.class)
public class ShadowCallNative {

    /**
     * Keeps insertion order; a repeated key overwrites its value in place.
     */
    public static final Map<String, String> userDefaults = new LinkedHashMap<String, String>();
    public static final List<String> notifications = new ArrayList<String>();

    @Implementation
    protected static void setUserDefault(String key, String value) {
        userDefaults.put(key, value);
    }

    @Implementation
    protected static void postNotificationWithKeyAndValue(String notification, String key, String value) {
        // Each notification is recorded as one string, for example "name key value".
        notifications.add(notification + " " + key + " " + value);
    }

    @Implementation
    protected static void postNotification(String notification) {
        notifications.add(notification);
    }

    /**
     * Robolectric calls this resetter between tests, so records don't carry over from one test to
     * the next.
     */
    @Resetter
    public static void reset() {
        userDefaults.clear();
        notifications.clear();
    }
}
