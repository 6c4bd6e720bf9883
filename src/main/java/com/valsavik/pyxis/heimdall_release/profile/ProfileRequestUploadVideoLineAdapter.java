/*
 * A RecyclerView adapter that shows one row per request video, with a title, a formatted shooting
 * time and a thumbnail, and reports row clicks to a listener. updateList replaces the rows and
 * creates a fresh HttpClientGetImage, then queues every thumbnail that has a URL but no Bitmap
 * yet. When a download finishes, the callback finds the row with the same id, stores the Bitmap on
 * that item and rebinds just that row, so onBindViewHolder shows the image instead of the default
 * drawable. onPause, onResume and onCancel forward to the current downloader, if there is one.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientGetImage;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProfileRequestUploadVideoLineAdapter extends RecyclerView.Adapter<ProfileRequestUploadVideoLineAdapter.ProfileRequestUploadVideoLineViewHolder> {
    private ArrayList<ProfileRequestVideoItem> mProfileRequestUploadVideoLineList;
    private ProfileRequestUploadVideoLineListener mProfileRequestUploadVideoLineClickListener;
    private HttpClientGetImage mProfileUploadVideoThumbImageDownloader;

    /**
     * The data object is the item that was passed to addImage. A null item or Bitmap is ignored,
     * so the row keeps the default thumbnail.
     */
    private HttpClientGetImage.OnImageDownloadListener mProfileUploadVideoThumbImageListener = new HttpClientGetImage.OnImageDownloadListener() {
        @Override
        public void onReceived(Object data, Bitmap bitmap) {
            if (data == null || bitmap == null) return;

            ProfileRequestVideoItem uploadItem = (ProfileRequestVideoItem) data;
            int size = mProfileRequestUploadVideoLineList.size();
            for (int index = 0; index < size; index++) {
                // Rows are matched by id rather than by reference. The loop stops at the first
                // match, so if two rows share an id, only the first gets the Bitmap.
                if (mProfileRequestUploadVideoLineList.get(index).getId() == uploadItem.getId()) {
                    mProfileRequestUploadVideoLineList.get(index).setVideoThumbnail(bitmap);
                    // Rebinds only this row, so the Bitmap just stored is drawn without refreshing
                    // the whole list.
                    notifyItemChanged(index);
                    break;
                }
            }
        }
    };

    public interface ProfileRequestUploadVideoLineListener {
        void onVideoLineItemClick(ProfileRequestVideoItem watchVideoItem);
    }

    public class ProfileRequestUploadVideoLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mThumbnailImage;
        private TextView mShootingTimeText;
        private TextView mTitleText;

        public ProfileRequestUploadVideoLineViewHolder(View itemView) {
            super(itemView);

            mThumbnailImage = itemView.findViewById(R.id.profile_request_upload_video_line_thumbnail);
            mShootingTimeText = itemView.findViewById(R.id.profile_request_upload_video_line_time);
            mTitleText = itemView.findViewById(R.id.profile_request_upload_video_line_title);

            itemView.setOnClickListener(this);

            // The selected state lets long time and title texts scroll as a marquee without focus.
            mShootingTimeText.setSelected(true);
            mTitleText.setSelected(true);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while a row is being removed or re-laid out.
            // Returning early avoids reading index -1.
            if (position == RecyclerView.NO_POSITION) return;
            if (null != mProfileRequestUploadVideoLineClickListener) {
                mProfileRequestUploadVideoLineClickListener.onVideoLineItemClick(mProfileRequestUploadVideoLineList.get(position));
            } else {
                LogManager.error("Watch History Timeline Item click listener is null");
            }
        }
    }

    /**
     * The list starts empty. The downloader stays null until updateList, which is why the
     * lifecycle methods check for null.
     */
    public ProfileRequestUploadVideoLineAdapter(ProfileRequestUploadVideoLineListener watchVideoRequestTimelineClickListener) {
        mProfileRequestUploadVideoLineClickListener = watchVideoRequestTimelineClickListener;
        mProfileRequestUploadVideoLineList = new ArrayList<>();
    }

    /**
     * Forwards pause, resume and cancel to whichever downloader updateList created last. Each is a
     * no-op before the first update or after clearList.
     */
    public void onPause() {
        if (mProfileUploadVideoThumbImageDownloader != null)
            mProfileUploadVideoThumbImageDownloader.paused();
    }

    public void onResume() {
        if (mProfileUploadVideoThumbImageDownloader != null)
            mProfileUploadVideoThumbImageDownloader.resume();
    }

    public void onCancel() {
        if (mProfileUploadVideoThumbImageDownloader != null)
            mProfileUploadVideoThumbImageDownloader.cancel();
    }

    /**
     * Items are added by reference, so thumbnails stored later also appear on the caller's
     * objects. A null list would throw at addAll.
     */
    public void updateList(ArrayList<ProfileRequestVideoItem> watchVideoTimelineList) {
        clearList();

        // A new downloader per update, after clearList has cancelled and dropped the old one.
        mProfileUploadVideoThumbImageDownloader = new HttpClientGetImage(mProfileUploadVideoThumbImageListener);
        mProfileRequestUploadVideoLineList.addAll(watchVideoTimelineList);

        notifyDataSetChanged();

        // Queues thumbnails for every row. For example, three items queue positions 0, 1 and 2.
        startVideoThumbImageDownload(0, getItemCount());
    }

    public void clearList() {
        // Cancelling before clearing stops the old downloader, and setting it to null marks that
        // no downloader exists.
        if (mProfileUploadVideoThumbImageDownloader != null) {
            mProfileUploadVideoThumbImageDownloader.cancel();
            mProfileUploadVideoThumbImageDownloader = null;
        }

        // Skips the removal notice when there is nothing to remove.
        if (!mProfileRequestUploadVideoLineList.isEmpty()) {
            notifyItemRangeRemoved(0, mProfileRequestUploadVideoLineList.size());
            mProfileRequestUploadVideoLineList.clear();
        }
    }

    /**
     * Requires a non-null downloader and startPosition + count <= getItemCount(). Otherwise the
     * first call or get(position) throws.
     */
    public void startVideoThumbImageDownload(int startPosition, int count) {
        int position = 0;
        ProfileRequestVideoItem item;

        // Items are queued between paused() and resume() on the same downloader.
        mProfileUploadVideoThumbImageDownloader.paused();
        for (position = startPosition; position < (startPosition + count); position++) {
            item = mProfileRequestUploadVideoLineList.get(position);
            // Rows without a URL, and rows that already have a Bitmap, are skipped, so calling
            // this again does not refetch loaded thumbnails.
            if (item.getVideoThumbUrl() != null && item.getVideoThumbnail() == null) {
                mProfileUploadVideoThumbImageDownloader.addImage(item, item.getVideoThumbUrl());
            }
        }
        mProfileUploadVideoThumbImageDownloader.resume();
    }

    /**
     * Turns a decimal string of epoch seconds into "yyyy.MM.dd  hh:mm am/pm" (two spaces after the
     * date) in the default time zone. A non-numeric string makes Long.valueOf throw
     * NumberFormatException.
     */
    public String convertShootingTime(String inData) {
        // Seconds become milliseconds for Date. For example, "60" gives 60000 ms.
        long convertTime = Long.valueOf(inData) * 1000;
        SimpleDateFormat DateFormatYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat DateFormatMonth = new SimpleDateFormat("MM");
        SimpleDateFormat DateFormatDay = new SimpleDateFormat("dd");
        SimpleDateFormat DateFormatHour = new SimpleDateFormat("HH");
        SimpleDateFormat DateFormatMinutes = new SimpleDateFormat("mm");

        Date date = new Date(convertTime);

        String hour_temp = DateFormatHour.format(date).toString();
        String date_end;
        String date_hour;
        int hour = Integer.valueOf(hour_temp);
        // Maps the 24-hour value to a 12-hour one: 12 gives "12 pm", 0 gives "00 am", 15 gives 15
        // % 12 = 3, so "03 pm", and 9 gives "09 am".
        if (hour == 12) {
            date_hour = String.format("%02d", hour);
            date_end = "pm";
        } else if (hour == 0) {
            date_hour = String.format("%02d", hour);
            date_end = "am";
        } else if (hour > 12) {
            date_hour = String.format("%02d", hour % 12);
            date_end = "pm";
        } else {
            date_hour = String.format("%02d", hour % 12);
            date_end = "am";
        }

        // For example, 15:07 on 2 March of some year Y gives "Y.03.02  03:07 pm".
        String strDate = DateFormatYear.format(date) + "." +
                DateFormatMonth.format(date) + "." +
                DateFormatDay.format(date) + "  " +
                date_hour + ":" +
                DateFormatMinutes.format(date) + " " +
                date_end;

        return strDate;
    }

    @Override
    public int getItemCount() {
        return mProfileRequestUploadVideoLineList.size();
    }

    @Override
    public ProfileRequestUploadVideoLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_request_upload_video_line, parent, false);

        // Each row gets a fixed width of 124 dp in pixels and the parent's full height. At density
        // 2.0 that is 248 px, with any fraction dropped by the int cast.
        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 124f, parent.getResources().getDisplayMetrics());
        v.setLayoutParams(new RecyclerView.LayoutParams(pixel, RecyclerView.LayoutParams.MATCH_PARENT));

        return new ProfileRequestUploadVideoLineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProfileRequestUploadVideoLineViewHolder vh, int position) {
        ProfileRequestVideoItem item = mProfileRequestUploadVideoLineList.get(position);

        // The shooting-time number is turned into a String here and parsed back inside
        // convertShootingTime.
        String shootingTime = convertShootingTime(String.valueOf(item.getVideoShootingTime()));
        String title = item.getVideoTitle();
        Bitmap thumbnail = item.getVideoThumbnail();

        if (shootingTime != null) {
            vh.mShootingTimeText.setText(shootingTime);
        }
        if (title != null) {
            vh.mTitleText.setText(title);
        } else {
            // Resetting to empty stops a recycled holder from showing an earlier row's title.
            vh.mTitleText.setText("");
        }
        if (thumbnail != null) {
            vh.mThumbnailImage.setImageBitmap(thumbnail);

        } else {
            // Shown until the download callback stores a Bitmap and rebinds this row.
            vh.mThumbnailImage.setImageResource(R.drawable.video_default_thumbnail);
        }
    }
}
