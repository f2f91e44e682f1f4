/*
 * Static helpers over PackageManager and AlertDialog: isAppInstalled probes a package name,
 * launchApp starts another app's launcher activity from the application context, and
 * showContinueCancelDialog shows a two-button prompt.
 */
package com.jalnoren.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;

/**
 * 应用安装与启动工具类
 */
public class ApkUtil {

    public static boolean isAppInstalled(String packageName) {
        // null and empty names return false without asking PackageManager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // Success means the package is installed and visible; NameNotFoundException means it
            // is not.
            App.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 启动应用，isCleanup为true时清空其原有任务栈
     */
    public static void launchApp(String packageName, boolean isCleanup) {
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(packageName);
        // No launch intent means the package is missing or has no launcher activity, and the call
        // silently does nothing.
        if (intent == null) {
            return;
        }
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isCleanup) {
            // CLEAR_TASK only takes effect together with NEW_TASK, so it is added on top of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        App.get().startActivity(intent);
    }

    public static void showContinueCancelDialog(Context context, int iconId, String title, String message,
                                                DialogInterface.OnClickListener continueListener,
                                                DialogInterface.OnClickListener cancelListener) {
        // A null listener still shows its button, which then only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setIcon(iconId)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Continue", continueListener)
                .setNegativeButton("Cancel", cancelListener)
                .show();
    }
}
