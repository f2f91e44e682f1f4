/*
 * Network helpers behind a lazy singleton. Connectivity checks read the active network from
 * ConnectivityManager. volleyGet sends GET string requests through one Volley queue created on
 * first use. downloadFile copies a URL to a file through BBFileUtil and turns IO failures into
 * false.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalnoren.app.App;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * 网络工具类
 */
public class NetUtil {

    private static class NetUtilHolder {
        private static final NetUtil INSTANCE = new NetUtil();
    }

    public static NetUtil get() {
        return NetUtilHolder.INSTANCE;
    }

    private RequestQueue requestQueue;

    private NetUtil() {
    }

    private NetworkInfo getActiveNetworkInfo() {
        // Uses App's context, so App.onCreate must have run.
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public boolean isWiFiActive() {
        NetworkInfo info = getActiveNetworkInfo();
        // A connected network that is not WiFi, such as mobile data, returns false here but true
        // from isNetActive.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isNetActive() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public synchronized void volleyGet(Context context, String url, Response.Listener<String> listener,
                                       Response.ErrorListener errorListener) {
        // synchronized keeps two threads from building two queues; using the application context
        // keeps the queue from holding an activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // A StringRequest built without a method argument is a GET; Volley calls the listeners on
        // the main thread.
        requestQueue.add(new StringRequest(url, listener, errorListener));
    }

    /**
     * 下载文件，成功返回true
     */
    public boolean downloadFile(String url, File file) {
        try {
            // Runs on the calling thread and blocks it for the whole download.
            BBFileUtil.copyURLToFile(new URL(url), file);
            return true;
        } catch (IOException e) {
            LogUtil.e(e);
            return false;
        }
    }
}
