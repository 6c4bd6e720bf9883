/*
 * Feeds a RecyclerView with rows built from a list of VideoItem objects, each showing a thumbnail,
 * a formatted shooting time and a title, and passes row taps to the listener given at
 * construction. updateList replaces the contents and starts a thumbnail downloader. The
 * downloader's callback writes each received bitmap back into the matching item and refreshes that
 * row. The downloader exists only between updateList and the next clearList, and
 * startVideoThumbImageDownload must only be called while it exists.
 */
package com.valsavik.pyxis.heimdall_release.map;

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

public class MyRequestUploadVideoLineAdapter extends RecyclerView.Adapter<MyRequestUploadVideoLineAdapter.MyRequestUploadVideoLineViewHolder> {
    /**
     * Created in updateList, then cancelled and set to null in clearList; it is null before the
     * first updateList.
     */
    private HttpClientGetImage mMyRequestUploadVideoThumbImageDownloader;
    private MyRequestUploadVideoLineListener mMyRequestUploadVideoLineClickListener;
    /**
     * Backing list for the rows; its indexes are the adapter positions used by binding, clicks and
     * the download callback.
     */
    private ArrayList<VideoItem> mMyRequestUploadVideoLineList;

    public MyRequestUploadVideoLineAdapter(MyRequestUploadVideoLineListener itemClickListener) {
        mMyRequestUploadVideoLineClickListener = itemClickListener;
        mMyRequestUploadVideoLineList = new ArrayList<>();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Life cycle control ///////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void onPause() {
        // The null checks cover calls made before updateList or after clearList, when no
        // downloader exists.
        if (mMyRequestUploadVideoThumbImageDownloader != null)
            mMyRequestUploadVideoThumbImageDownloader.paused();
    }

    public void onResume() {
        if (mMyRequestUploadVideoThumbImageDownloader != null)
            mMyRequestUploadVideoThumbImageDownloader.resume();
    }

    public void onCancel() {
        if (mMyRequestUploadVideoThumbImageDownloader != null)
            mMyRequestUploadVideoThumbImageDownloader.cancel();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // List control /////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void updateList(ArrayList<VideoItem> myVideoItems) {
        // Clearing first cancels any previous downloader so its queued images stop, and reports
        // the old rows as removed.
        clearList();

        // A fresh downloader for each list, sharing the one callback field; it must exist before
        // startVideoThumbImageDownload below dereferences it.
        mMyRequestUploadVideoThumbImageDownloader = new HttpClientGetImage(mMyRequestUploadVideoThumbImageListener);
        mMyRequestUploadVideoLineList.addAll(myVideoItems);

        notifyDataSetChanged();
        // Queues thumbnails for every row from 0 up to the new size; items that already hold a
        // bitmap or have no URL are skipped there.
        startVideoThumbImageDownload(0, getItemCount());
    }

    public void clearList() {
        if (mMyRequestUploadVideoThumbImageDownloader != null) {
            mMyRequestUploadVideoThumbImageDownloader.cancel();
            mMyRequestUploadVideoThumbImageDownloader = null;
        }

        // Skipped on an empty list, so no zero-length removal is reported; the removal is
        // announced for the current size before the list is emptied.
        if (!mMyRequestUploadVideoLineList.isEmpty()) {
            notifyItemRangeRemoved(0, mMyRequestUploadVideoLineList.size());
            mMyRequestUploadVideoLineList.clear();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Thumb image control //////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private HttpClientGetImage.OnImageDownloadListener mMyRequestUploadVideoThumbImageListener = new HttpClientGetImage.OnImageDownloadListener() {
        @Override
        public void onReceived(Object object, Bitmap bitmap) {
            // Results without a tag item or bitmap are dropped, and the row keeps its default
            // thumbnail.
            if (object == null || bitmap == null) {
                return;
            }

            // The tag is the VideoItem passed to addImage, matched by video id rather than by
            // reference. The bitmap lands on the first row with that id, and nothing happens if no
            // row has it, for example after the list was cleared.
            VideoItem videoItem = (VideoItem) object;
            int listSize = mMyRequestUploadVideoLineList.size();

            for (int index = 0; index < listSize; index++) {
                if (mMyRequestUploadVideoLineList.get(index).getVideoId() == videoItem.getVideoId()) {
                    mMyRequestUploadVideoLineList.get(index).setVideoThumbImage(bitmap);
                    notifyItemChanged(index);
                    break;
                }
            }
        }
    };

    public void startVideoThumbImageDownload(int position, int count) {
        // The downloader is paused while the range is queued and resumed afterwards. Rows position
        // through position + count - 1 must exist in the list, or get throws
        // IndexOutOfBoundsException.
        mMyRequestUploadVideoThumbImageDownloader.paused();

        for (int index = position; index < position + count; index++) {
            VideoItem videoItem = mMyRequestUploadVideoLineList.get(index);

            // Only rows with a URL and no bitmap yet are queued, so calling this again for the
            // same range does not fetch thumbnails already received.
            if (videoItem.getVideoThumbUrl() != null && videoItem.getVideoThumbImage() == null)
                mMyRequestUploadVideoThumbImageDownloader.addImage(videoItem, videoItem.getVideoThumbUrl());
        }

        mMyRequestUploadVideoThumbImageDownloader.resume();
    }

    /**
     * Turns a seconds-since-epoch string into "yyyy.MM.dd  hh:mm am/pm" in the device's default
     * time zone, with two spaces between date and time. Long.valueOf throws NumberFormatException
     * for text that is not a whole number.
     */
    public String convertShootingTime(String shootingTimeString) {
        long shootingTime = Long.valueOf(shootingTimeString);
        String convertShootingTime, apm = null;
        int convertHour;
        // Converts seconds to milliseconds for Date; for example, 60 becomes 60000.
        shootingTime *= 1000;

        final SimpleDateFormat yearSimpleDataFormat = new SimpleDateFormat("yyyy");
        final SimpleDateFormat monthSimpleDataFormat = new SimpleDateFormat("MM");
        final SimpleDateFormat daySimpleDataFormat = new SimpleDateFormat("dd");
        final SimpleDateFormat hourSimpleDataFormat = new SimpleDateFormat("HH");
        final SimpleDateFormat minuteSimpleDataFormat = new SimpleDateFormat("mm");

        Date date = new Date(shootingTime);
        String tempHour = hourSimpleDataFormat.format(date).toString();
        convertHour = Integer.valueOf(tempHour);
        // Maps the 24-hour value to a 12-hour one: 12 gives "12 pm", 0 gives "00 am", 15 gives 15
        // % 12 = 3 and so "03 pm", and 9 gives "09 am".
        if (convertHour == 12) {
            tempHour = String.format("%02d", convertHour);
            apm = "pm";
        } else if (convertHour == 0) {
            tempHour = String.format("%02d", convertHour);
            apm = "am";
        } else if (convertHour > 12) {
            tempHour = String.format("%02d", convertHour % 12);
            apm = "pm";
        } else {
            tempHour = String.format("%02d", convertHour % 12);
            apm = "am";
        }

        // For an input of 0 in a UTC zone the result is "1970.01.01  00:00 am".
        convertShootingTime =
                yearSimpleDataFormat.format(date) + "." + monthSimpleDataFormat.format(date) + "." + daySimpleDataFormat.format(date) + "  " +
                        tempHour + ":" + minuteSimpleDataFormat.format(date) + " " + apm;

        return convertShootingTime;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Inherent recycler view adater control ////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int getItemCount() {
        return mMyRequestUploadVideoLineList.size();
    }

    @Override
    public MyRequestUploadVideoLineViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_profile_request_upload_video_line,
                        viewGroup, false);
        // 124 dp converted to pixels for this screen and truncated by the cast; at a density of
        // 2.0 that is 248. These params override the inflated layout's size, so every row gets
        // this width and the parent's full height.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 124, viewGroup.getResources().getDisplayMetrics());
        view.setLayoutParams(new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.MATCH_PARENT));
        return new MyRequestUploadVideoLineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyRequestUploadVideoLineViewHolder holder, int position) {
        // The item is read fresh on each bind, so a bitmap set by the download callback shows once
        // notifyItemChanged rebinds the row.
        VideoItem myVideoItem = mMyRequestUploadVideoLineList.get(position);

        String shootingTime = convertShootingTime(String.valueOf(myVideoItem.getVideoShootingTime()));
        String title = myVideoItem.getVideoTitle();
        Bitmap thumbImage = myVideoItem.getVideoThumbImage();

        if (shootingTime != null)
            holder.mShootingTimeText.setText(shootingTime);

        // A null title clears the text so a recycled holder never keeps another row's title.
        if (title != null)
            holder.mTitleText.setText(title);
        else
            holder.mTitleText.setText("");

        // The default drawable is set whenever no bitmap has arrived, so a recycled holder never
        // keeps another row's thumbnail.
        if (thumbImage != null)
            holder.mThumbnailImage.setImageBitmap(thumbImage);
        else
            holder.mThumbnailImage.setImageResource(R.drawable.video_default_thumbnail);
    }

    /**
     * Caches the three views of one row and turns a tap anywhere on the row into a listener call
     * with that row's VideoItem.
     */
    public class MyRequestUploadVideoLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mThumbnailImage;
        private TextView mShootingTimeText;
        private TextView mTitleText;

        public MyRequestUploadVideoLineViewHolder(View view) {
            super(view);
            mThumbnailImage = view.findViewById(R.id.profile_request_upload_video_line_thumbnail);
            mShootingTimeText = view.findViewById(R.id.profile_request_upload_video_line_time);
            mTitleText = view.findViewById(R.id.profile_request_upload_video_line_title);
            view.setOnClickListener(this);
            mThumbnailImage.setSelected(true);
            mShootingTimeText.setSelected(true);
        }

        @Override
        public void onClick(View view) {
            if (mMyRequestUploadVideoLineClickListener != null) {
                // getAdapterPosition returns NO_POSITION while the row is being removed or
                // awaiting layout, and such taps are ignored rather than indexing the list with
                // -1.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION)
                    mMyRequestUploadVideoLineClickListener.onVideoLineItemClick(mMyRequestUploadVideoLineList.get(position));
            } else {
                // With no listener, the tap is only logged.
                LogManager.error("Watch History Timeline Item click listener is null");
            }
        }
    }

    public interface MyRequestUploadVideoLineListener {
        void onVideoLineItemClick(VideoItem videoItem);
    }

}
