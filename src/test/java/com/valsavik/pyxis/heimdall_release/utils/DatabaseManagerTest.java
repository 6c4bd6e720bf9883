/*
 * Exercises DatabaseManager against a real SQLite database under Robolectric. Rows are inserted as
 * table objects and read back with select(table, uid), where the table instance picks which list
 * is read. They are changed with update(id, row) and removed with delete(id, table), using the id
 * that insert returned.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import static org.junit.Assert.assertEquals;

import com.valsavik.pyxis.heimdall_release.utils.DatabaseManager.DatabaseSaveFileListTable;
import com.valsavik.pyxis.heimdall_release.utils.DatabaseManager.DatabaseUploadFileListTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The upload queue in SQLite: rows are kept per user, queued (0), marked created (2) with the
 * upload id, bucket path and hash by id, keeping their user and coordinates, and removed by id.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void uploadQueueKeepsRowsPerUserAndUpdatesByIndex() {
        // A new manager on the test application's context; Robolectric gives each test a fresh
        // database.
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        DatabaseUploadFileListTable row = new DatabaseUploadFileListTable();
        row.mUid = 7;
        row.mUploadStatus = 0;
        row.mFilePath = "/sdcard/a.mp4";
        row.mLatitude = -33.8568;
        row.mLongitude = -70.6483;
        // The returned row id is what update and delete later take, cast to int.
        long id = db.insert(row);
        DatabaseUploadFileListTable other = new DatabaseUploadFileListTable();
        other.mUid = 8;
        other.mFilePath = "/sdcard/b.mp4";
        // A second user's row, which must not appear in user 7's list.
        db.insert(other);

        ArrayList<Object> mine = db.select(new DatabaseUploadFileListTable(), 7);
        assertEquals(1, mine.size());
        assertEquals("/sdcard/a.mp4", ((DatabaseUploadFileListTable) mine.get(0)).mFilePath);

        DatabaseUploadFileListTable change = new DatabaseUploadFileListTable();
        change.mUploadStatus = 2;
        change.mUploadId = 31;
        change.mBucketPath = "heimdall-video/f00d";
        change.mUploadVideoHash = "f00d";
        // Only the status, upload id, bucket path and hash are set on change; the assertions below
        // show that latitude and longitude stay as inserted, although change left them at their
        // defaults.
        assertEquals(1, db.update((int) id, change));
        DatabaseUploadFileListTable read = (DatabaseUploadFileListTable) db.select(new DatabaseUploadFileListTable(), 7).get(0);
        assertEquals(2, read.mUploadStatus);
        assertEquals(31, read.mUploadId);
        assertEquals("heimdall-video/f00d", read.mBucketPath);
        assertEquals("f00d", read.mUploadVideoHash);
        assertEquals(-33.8568, read.mLatitude, 1e-9);
        assertEquals(-70.6483, read.mLongitude, 1e-9);

        // Delete reports one removed row.
        assertEquals(1, db.delete((int) id, new DatabaseUploadFileListTable()));
        assertEquals(0, db.select(new DatabaseUploadFileListTable(), 7).size());
        // User 8's row is still there, and uid 0 returns it, so 0 lists rows of every user; the
        // camera test reads its whole queue this way.
        assertEquals(1, db.select(new DatabaseUploadFileListTable(), 0).size());
    }

    /** Saved files belong to no user, so asking for a user's rows still lists them. */
    @Test
    public void saveFileListIsNotFilteredByUser() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        DatabaseSaveFileListTable row = new DatabaseSaveFileListTable();
        row.mFilePath = "/sdcard/c.mp4";
        db.insert(row);
        ArrayList<Object> saved = db.select(new DatabaseSaveFileListTable(), 7);
        assertEquals(1, saved.size());
        assertEquals("/sdcard/c.mp4", ((DatabaseSaveFileListTable) saved.get(0)).mFilePath);
    }
}
