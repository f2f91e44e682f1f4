/*
 * Shared test helpers: logs collects the messages one log tag recorded in ShadowLog, in order, and
 * wifi makes the connectivity manager report an active connected Wi-Fi network.
 */
package com.jalnoren.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** What several job tests share: the messages a tag logged, and a Wi-Fi connection. */
public class TestSupport {

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        // Only messages are kept, so two tags' entries can't be told apart by level or time.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static void wifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is marked available and connected, in both its detailed and its plain state,
        // with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
