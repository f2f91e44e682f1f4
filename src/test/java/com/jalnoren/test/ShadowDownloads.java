/*
 * Replaces the system DownloadManager with a static table of rows that enqueue fills, query
 * filters by status, and a test moves on with setStatus. Each row follows the order of COLUMNS, so
 * index 1 is the status, 3 the local file name and 5 the source uri. Callers must clear rows
 * between tests, since ids are derived from its size.
 */
package com.jalnoren.test;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/** The system download manager with the status filter and columns its callers read; a test sets each status. */
@Implements(DownloadManager.class)
public class ShadowDownloads {

    public static final Map<Long, Object[]> rows = new LinkedHashMap<Long, Object[]>();
    private static final String[] COLUMNS = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
            DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_TITLE,
            DownloadManager.COLUMN_URI, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES};

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        // Ids start at 1 and rise with the table size; the third row gets id 3.
        long id = rows.size() + 1;
        Uri destination = shadow.getDestination();
        // The status starts as pending, the downloaded byte count at 0 and the total size at -1.
        rows.put(id, new Object[]{id, DownloadManager.STATUS_PENDING, destination.toString(), destination.getPath(),
                shadow.getTitle().toString(), shadow.getUri().toString(), 0, -1});
        return id;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) throws Exception {
        // The Query's status filter is only reachable through its private mStatusFlags field; null
        // means no filter was set.
        Field field = DownloadManager.Query.class.getDeclaredField("mStatusFlags");
        field.setAccessible(true);
        Integer statusFlags = (Integer) field.get(query);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows.values()) {
            // The status constants are single bits, so a filter of SUCCESSFUL|FAILED, 8|16 = 24,
            // skips a running row because 2 & 24 = 0.
            if (statusFlags == null || (statusFlags & (Integer) row[1]) != 0) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    public static void setStatus(long id, int status) {
        // An unknown id fails with a NullPointerException.
        rows.get(id)[1] = status;
    }
}
