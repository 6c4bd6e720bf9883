/*
 * Runs a background loop that reads queued video rows for the logged-in user from the local
 * database and gives each one to a FileUploadManager, which sends it to S3 through one shared
 * TransferUtility. onCreate builds the S3 client and the database before it starts FileUploadTask.
 * On each cycle the task checks login type, network and uid; if any check fails it cancels and
 * forgets all managers, and otherwise it starts managers for rows it is not yet tracking. Managers
 * report back through the listener methods, which update the row, delete it, broadcast progress or
 * drop the manager. Bound clients queue rows with addVideoFileUpload and cancel with
 * cancelVideoFileUpload, and both they and the loop thread work on mFileUploadManager.
 */
package com.valsavik.pyxis.heimdall_release.upload;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.network.NetworkManager;
import com.valsavik.pyxis.heimdall_release.repository.FileUploadRepository;
import com.valsavik.pyxis.heimdall_release.utils.DatabaseManager;
import com.valsavik.pyxis.heimdall_release.utils.DatabaseManager.DatabaseUploadFileListTable;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

import java.io.File;
import java.util.ArrayList;

/**
 * The service is the listener of every manager it creates, so upload results come back here and
 * are written to the database.
 */
public class FileUploadService extends Service implements FileUploadManager.FileUploadListener {

    private Binder mBinder;

    /**
     * Milliseconds the loop sleeps between cycles: it starts at 5000, grows by 10 after each full
     * cycle and returns to 5000 when a row is queued.
     */
    private int mLoopDelay;

    private String mAccessKey;
    private String mSecretKey;

    /**
     * Managers now tracked, matched by getManagerIndex against the row index; a row whose index is
     * here is not started again.
     */
    private ArrayList<FileUploadManager> mFileUploadManager = new ArrayList<>();

    private NetworkManager mNetworkManager;
    private DatabaseManager mDatabaseManager;
    private FileUploadTask mFileUploadTask;

    private AmazonS3Client mClient;
    private TransferUtility mUtility;

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a started service must call startForeground soon after starting, so a bare
        // notification is posted under an id taken from the clock.
        if (Build.VERSION.SDK_INT >= 26) {
            int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000);
            Notification notification = new Notification.Builder(this).build();
            startForeground(NOTIFICATION_ID, notification);
        }

        mBinder = new LocalBinder();
        mFileUploadManager = new ArrayList<FileUploadManager>();
        mNetworkManager = new NetworkManager(this);

        // The credentials must be read before initAWSS3Config, which builds the client from these
        // two fields.
        mAccessKey = getResources().getString(R.string.aws_s3_access_key);
        mSecretKey = getResources().getString(R.string.aws_s3_secret_key);

        initAWSS3Config();
        initDirectory();

        mDatabaseManager = new DatabaseManager(this);

        // The thread starts last, once the client, the utility and the database it uses are in
        // place.
        mFileUploadTask = new FileUploadTask();
        mLoopDelay = 5 * 1000;
        mFileUploadTask.start();
    }

    /**
     * Creates the base directory and any missing parents when it is absent; the result of mkdirs
     * is not checked.
     */
    private void initDirectory() {
        File dir = new File(StaticValue.BASE_DIRECTORY);
        if(!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Builds the client with the uploader timeouts and the AP_NORTHEAST_1 region, and the
     * heimdall.s3_endpoint system property replaces the endpoint when it is set; every manager
     * shares the TransferUtility made from this client.
     */
    private void initAWSS3Config() {
        AWSCredentials credentials = new BasicAWSCredentials(mAccessKey, mSecretKey);
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(StaticValue.UPLOADER_CONNECTION_TIMEOUT);
        configuration.setSocketTimeout(StaticValue.UPLOADER_SOCKET_TIMEOUT);
        mClient = new AmazonS3Client(credentials, configuration);
        mClient.setRegion(Region.getRegion(Regions.AP_NORTHEAST_1));
        String s3Endpoint = System.getProperty("heimdall.s3_endpoint");
        if (s3Endpoint != null) mClient.setEndpoint(s3Endpoint);
        mUtility = new TransferUtility(mClient, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // starts a new loop, which reads the queued rows from the database again.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Ends the upload thread, which returns at its next wait; a recreated service starts a new
     * one.
     */
    @Override
    public void onDestroy() {
        mFileUploadTask.interrupt();
        super.onDestroy();
    }

    /**
     * On each cycle it checks the gates, reads the user's rows, starts managers for untracked
     * rows, drops completed managers and then sleeps.
     */
    public class FileUploadTask extends Thread {

        /**
         * Reset at the top of each cycle and set by any gate that fails.
         */
        boolean mNoUploadTask;
        int mUid;

        @Override
        public void run() {
            while(true) {
                mNoUploadTask = false;
                int type = PreferenceManager.getInt("loggedin_type", StaticValue.LOGIN_TYPE_NONE);

                // login types 0 and 1 may not upload
                if(type == StaticValue.LOGIN_TYPE_NONE || type == StaticValue.LOGIN_TYPE_GUEST) {
                    mNoUploadTask = true;
                }

                if(!mNoUploadTask) {
                    int state = mNetworkManager.checkNetworkConnection();
                    // With use_mobile on, which is the default, either a mobile or a Wi-Fi
                    // connection allows uploading; with it off only Wi-Fi does.
                    boolean useMobileUpload = PreferenceManager.getBoolean("use_mobile", true);
                    if (useMobileUpload) {
                        if (state != StaticValue.MOBILE_NETWORK_CONNECTED_MOBILE && state != StaticValue.MOBILE_NETWORK_CONNECTED_WIFI) {
                            mNoUploadTask = true;
                        }
                    } else {
                        if (state != StaticValue.MOBILE_NETWORK_CONNECTED_WIFI) {
                            mNoUploadTask = true;
                        }
                    }

                    if (!mNoUploadTask) {
                        // A missing uid reads as the default 0 and blocks uploading for this
                        // cycle.
                        mUid = PreferenceManager.getInt("loggedin_uid", 0);
                        if(mUid == 0) { mNoUploadTask = true; }
                    }
                }

                // Clearing the list after cancelling means the next allowed cycle builds new
                // managers from the database rows instead of reusing the cancelled objects.
                if(mNoUploadTask) {
                    try {
                        for (int i = 0; i < mFileUploadManager.size(); i++) {
                            int j = 0;
                            mFileUploadManager.get(i).cancelFileTransfer();
                            // wait up to 1 second for a running transfer to stop
                            while(j < 10 && mFileUploadManager.get(i).getUploadStatus() == 1) {
                                sleep(100);
                                j++;
                            }
                        }
                        mFileUploadManager.clear();
                        sleep(mLoopDelay);
                        continue;
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                        return;
                    }
                }

                ArrayList<FileUploadManager> fileUploadManagers = new ArrayList<>();
                DatabaseUploadFileListTable table = new DatabaseUploadFileListTable();
                ArrayList<Object> userList;
                try {
                    // Rows come back as Objects and each is cast to DatabaseUploadFileListTable
                    // below.
                    userList = mDatabaseManager.select(table, mUid);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the database read fails, everything is cancelled and the service stops
                    // itself; the thread returns and does not loop again. The database is closed
                    // but kept, so a client still bound can queue rows for the next service.
                    for(int i = 0; i < mFileUploadManager.size(); i++) {
                        mFileUploadManager.get(i).cancelFileTransfer();
                    }
                    mFileUploadManager.clear();
                    mDatabaseManager.close();
                    stopSelf();
                    return;
                }

                // Every row gets a new manager on every cycle; only those whose index is not
                // tracked yet are kept, and the rest are discarded.
                for(int i = 0; i < userList.size(); i++) {
                    DatabaseUploadFileListTable item = (DatabaseUploadFileListTable)userList.get(i);
                    FileUploadManager manager = new FileUploadManager(FileUploadService.this, mUtility, FileUploadService.this);
                    manager.setVideoFileData(item.mTitle, item.mUid, item.mAcceptId, item.mFilePath, item.mTag, item.mDescription,
                            item.mAddress, item.mPlace, item.mLatitude, item.mLongitude, item.mShootingTime, item.mPlayTime,
                            item.mOrientation, item.mOpenStatus, item.mUploadVideoType);
                    // Rows in the created state carry the upload id, bucket path and hash stored
                    // by onFileUploadCreateSuccess, so the transfer can start without creating the
                    // upload info again.
                    if(item.mUploadStatus == StaticValue.UPLOAD_STATUS_CREATED) {
                        manager.setUploadId(item.mUploadId);
                        manager.setBucketPath(item.mBucketPath);
                        manager.setUploadVideoHash(item.mUploadVideoHash);
                    }
                    manager.setUploadStatus(item.mUploadStatus);
                    manager.setManagerIndex(item.mIndex);
                    fileUploadManagers.add(manager);
                }

                // Matches on row index; for example, with tracked indexes 3 and 5 and rows 3, 5
                // and 7, only the manager for row 7 is started.
                for(int i = 0; i < fileUploadManagers.size(); i++) {
                    boolean isManager = false;
                    FileUploadManager item = fileUploadManagers.get(i);
                    for(int j = 0; j < mFileUploadManager.size(); j++) {
                        FileUploadManager mItem = mFileUploadManager.get(j);
                        if(item.getManagerIndex() == mItem.getManagerIndex()) {
                            isManager = true;
                            break;
                        }
                    }

                    if(!isManager) {
                        // A row with no upload info yet calls createUploadInfo, and its success
                        // callback writes the result to the row; rows in any other status are left
                        // untracked.
                        if (item.getUploadStatus() == StaticValue.UPLOAD_STATUS_NONE) {
                            item.createUploadInfo();
                            mFileUploadManager.add(item);
                        } else if(item.getUploadStatus() == StaticValue.UPLOAD_STATUS_CREATED) {
                            item.startFileTransfer();
                            mFileUploadManager.add(item);
                        }
                    }
                }

                // drop finished uploads
                int count = 0;
                // The bound shrinks by count after each removal, i-- revisits the slot the next
                // manager shifts into, and the i < size check guards the get.
                for(int i = 0; i < mFileUploadManager.size()-count; i++) {
                    if(i < mFileUploadManager.size() &&
                            mFileUploadManager.get(i).getUploadStatus() == StaticValue.UPLOAD_STATUS_COMPLETED) {
                        mFileUploadManager.remove(i--);
                        count++;
                    }
                }

                try {
                    // With no new rows the wait slowly lengthens, for example 5000, 5010, 5020 ms;
                    // a cycle that fails a gate sleeps without adding 10.
                    sleep(mLoopDelay);
                    mLoopDelay += 10;
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    return;
                }
            }
        }
    }

    @Override
    public void onFileUploadCreateSuccess(int uploadId, int index, String bucketPath, String uploadHash) {
        DatabaseUploadFileListTable table = new DatabaseUploadFileListTable();
        table.mUploadStatus = StaticValue.UPLOAD_STATUS_CREATED;
        table.mUploadId = uploadId;
        table.mBucketPath = bucketPath;
        table.mUploadVideoHash = uploadHash;
        mDatabaseManager.update(index, table);
    }

    @Override
    public void onFileUploadCompleteSuccess(int uploadId, int index) {
        DatabaseUploadFileListTable table = new DatabaseUploadFileListTable();
        mDatabaseManager.delete(index, table);
    }

    @Override
    public void onFileUploadProgress(int uploadId, int index, long curr, long total) {
        Intent intent = new Intent("FileUploadService");
        if(intent != null) {
            intent.putExtra("id", uploadId);
            intent.putExtra("curr", curr);
            intent.putExtra("total", total);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onFileUploadFailed(int uploadId, int index, int failType) {
        for(int i = 0; i < mFileUploadManager.size(); i++) {
            if(mFileUploadManager.get(i).getManagerIndex() == index) {
                mFileUploadManager.remove(i);
                break;
            }
        }
    }

    /**
     * Queues a video as a row with status none, which the loop picks up on a later cycle; address
     * and place are copied only when they are not null.
     */
    public void addVideoFileUpload(FileUploadRepository video) {
        DatabaseUploadFileListTable table = new DatabaseUploadFileListTable();
        table.mUploadStatus = StaticValue.UPLOAD_STATUS_NONE;
        table.mUid = video.getUid();
        table.mTitle = video.getTitle();
        table.mAcceptId = video.getAcceptId();
        table.mFilePath = video.getFilePath();
        table.mTag = video.getTag();
        table.mDescription = video.getDescription();
        if(video.getAddress() != null) {
            table.mAddress = video.getAddress();
        }
        if(video.getPlace() != null) {
            table.mPlace = video.getPlace();
        }
        table.mLatitude = video.getLatitude();
        table.mLongitude = video.getLongitude();
        table.mShootingTime = video.getShootingTime();
        table.mPlayTime = video.getPlayTime();
        table.mOrientation = video.getOrientation();
        table.mOpenStatus = video.getOpenStatus();
        table.mUploadVideoType = video.getUploadVideoType();

        mDatabaseManager.insert(table);
        // Resetting the delay shortens the waits that follow the current sleep.
        mLoopDelay = 5 * 1000;
    }

    /**
     * Does nothing when no tracked manager has this id; the cancelled manager stays in the list
     * and its row stays in the database.
     */
    public void cancelVideoFileUpload(int uploadId) {
        for(int i = 0; i < mFileUploadManager.size(); i++) {
            if(mFileUploadManager.get(i).getUploadId() == uploadId) {
                mFileUploadManager.get(i).cancelFileTransfer();
                break;
            }
        }
    }

    /**
     * Lets clients bound in the same process reach the service object directly through getService.
     */
    public class LocalBinder extends Binder {
        public FileUploadService getService() {
            return FileUploadService.this;
        }
    }
}
