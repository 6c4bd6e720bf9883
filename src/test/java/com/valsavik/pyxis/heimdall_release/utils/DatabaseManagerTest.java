package com.valsavik.pyxis.heimdall_release.utils;

import static org.junit.Assert.assertEquals;

import com.valsavik.pyxis.heimdall_release.utils.DatabaseManager.DatabaseUploadFileListTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The upload queue in SQLite: rows are kept per user, updated by id, and removed by id. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void uploadQueueKeepsRowsPerUserAndUpdatesByIndex() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        DatabaseUploadFileListTable row = new DatabaseUploadFileListTable();
        row.mUid = 7;
        row.mUploadStatus = 0;
        row.mFilePath = "/sdcard/a.mp4";
        long id = db.insert(row);
        DatabaseUploadFileListTable other = new DatabaseUploadFileListTable();
        other.mUid = 8;
        other.mFilePath = "/sdcard/b.mp4";
        db.insert(other);

        ArrayList<Object> mine = db.select(new DatabaseUploadFileListTable(), 7);
        assertEquals(1, mine.size());
        assertEquals("/sdcard/a.mp4", ((DatabaseUploadFileListTable) mine.get(0)).mFilePath);

        DatabaseUploadFileListTable change = new DatabaseUploadFileListTable();
        change.mUploadStatus = 2;
        assertEquals(1, db.update((int) id, change));
        DatabaseUploadFileListTable read = (DatabaseUploadFileListTable) db.select(new DatabaseUploadFileListTable(), 7).get(0);
        assertEquals(2, read.mUploadStatus);

        assertEquals(1, db.delete((int) id, new DatabaseUploadFileListTable()));
        assertEquals(0, db.select(new DatabaseUploadFileListTable(), 7).size());
        assertEquals(1, db.select(new DatabaseUploadFileListTable(), 0).size());
    }
}
