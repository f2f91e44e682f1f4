/*
 * Lets a download request target any folder under the external storage root, creating the folder
 * before it is used.
 */
package com.jalnoren.test;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * A download request as Android treats it for an app with legacy storage (target 22): any folder of the
 * external storage, as Environment.getExternalStoragePublicDirectory gives it on a device.
 */
@Implements(DownloadManager.Request.class)
public class ShadowLegacyRequest extends ShadowDownloadManager.ShadowRequest {

    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        // The dirType is used as a plain folder name under the storage root, which is how the
        // tests get paths such as com.ralbetec.jalnoren/apks.
        File dir = new File(Environment.getExternalStorageDirectory(), dirType);
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        // Returning the real request keeps chained builder calls on the same object.
        return request;
    }
}
