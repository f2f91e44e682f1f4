/*
 * Wraps a given DownloadManager to read one download's progress. getBytesAndStatus queries by id,
 * copies three columns from the first row into an int array and always closes the cursor.
 */
package com.jalnoren.bbmodule.utils.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * 系统DownloadManager的查询帮助类
 */
public class BBDownloadManagerPro {

    /** 系统下载内容的Uri */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private final DownloadManager downloadManager;

    public BBDownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * 下载进度：已下载字节数、总字节数、状态；查不到时为-1、-1、0
     */
    public int[] getBytesAndStatus(long downloadId) {
        // The defaults stay when no row matches; status 0 is not one of DownloadManager's status
        // values, so it marks an unknown id.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        Cursor c = null;
        try {
            c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (c != null && c.moveToFirst()) {
                // Byte counts are read as int, so they fit only up to Integer.MAX_VALUE.
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }
}
