/*
 * Shows a list of WatchHistoryTimelineItem as fixed-width cards and fills in thumbnails as they
 * download. The constructor queues each item that has a URL but no bitmap and no fetch in flight,
 * then starts a single request. The download listener then either writes the bitmap onto the item
 * and refreshes that row, or counts a failure and queues the item again. The items' downloading
 * flag and retry count are state shared between the adapter and the downloader. A click turns the
 * holder's current adapter position into the item passed to the click listener.
 */
package com.valsavik.pyxis.heimdall_release.watch;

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
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

import java.util.ArrayList;

/**
 * Horizontal row of recently watched videos, WATCH_HISTORY_TIMELINE_ITEM_WIDTH dp wide each.
 * Thumbnails are fetched through HttpClientGetImage and stored back on the items. A failed fetch
 * is queued again until the item has been tried WATCH_HISTORY_TIMELINE_THUMBNAIL_DOWNLOAD_RETRY_COUNT
 * times, after which it keeps the default thumbnail.
 */
public class WatchHistoryTimelineAdapter extends RecyclerView.Adapter<WatchHistoryTimelineAdapter.WatchHistoryTimelineViewHolder> {
    private HttpClientGetImage mWatchHistoryThumbImageDownloader;
    private WatchHistoryTimelineClickListener mWatchHistoryTimelineClickListener;
    /**
     * This is the caller's list itself, so getItemCount, onBindViewHolder, indexOf and click
     * handling all read whatever it holds at that moment.
     */
    private ArrayList<WatchHistoryTimelineItem> mWatchHistoryTimelineList;

    public WatchHistoryTimelineAdapter(ArrayList<WatchHistoryTimelineItem> items) {
        mWatchHistoryTimelineList = items;
        // The listener field is declared further down, but instance field initializers run before
        // the constructor body, so it is already set here.
        mWatchHistoryThumbImageDownloader = new HttpClientGetImage(mWatchHistoryThumbImageListener);

        // Items that already hold a bitmap or are being fetched are not queued again.
        for (WatchHistoryTimelineItem item : mWatchHistoryTimelineList) {
            // For example, an item with a URL, a null bitmap and downloading false is queued. An
            // item that already has a bitmap is skipped, and an item with a null URL is never
            // queued.
            if (item.getVideoThumbURL() != null && item.getVideoThumbnail() == null && !item.getDownloading()) {
                item.setDownloading(true);
                mWatchHistoryThumbImageDownloader.addImage(item, item.getVideoThumbURL());
            }
        }
        // One request covers every image queued in the loop above.
        mWatchHistoryThumbImageDownloader.request();
    }

    public void setWatchHistoryTimelineClickListener(WatchHistoryTimelineClickListener listener) {
        mWatchHistoryTimelineClickListener = listener;
    }

    private HttpClientGetImage.OnImageDownloadListener mWatchHistoryThumbImageListener = new HttpClientGetImage.OnImageDownloadListener() {
        @Override
        public void onReceived(Object object, Bitmap bitmap) {
            // A callback without a tag object has no item to update and is dropped.
            if (object == null) {
                return;
            }

            // The cast holds because only WatchHistoryTimelineItem objects are ever passed to
            // addImage.
            WatchHistoryTimelineItem item = (WatchHistoryTimelineItem) object;
            // Cleared before the failure check, so an item that has run out of retries ends up not
            // downloading.
            item.setDownloading(false);

            if (bitmap == null) {
                // For example, with a limit of 3, the first two failures raise the count to 1 and
                // 2 and requeue the item. The third raises it to 3 and is only logged.
                item.setRetryCount(item.getRetryCount() + 1);
                // The downloader is still running here, so the new entry is fetched after the
                // rest of the queue.
                if (item.getRetryCount() < StaticValue.WATCH_HISTORY_TIMELINE_THUMBNAIL_DOWNLOAD_RETRY_COUNT) {
                    item.setDownloading(true);
                    mWatchHistoryThumbImageDownloader.addImage(item, item.getVideoThumbURL());
                } else {
                    LogManager.error("Thumbnail download failed : " + item.getVideoThumbURL());
                }
                return;
            }

            item.setVideoThumbnail(bitmap);
            // indexOf uses equals. If the item has since been removed from the list it returns -1
            // and no row is refreshed.
            int index = mWatchHistoryTimelineList.indexOf(item);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    };

    @Override
    public int getItemCount() {
        return mWatchHistoryTimelineList.size();
    }

    @Override
    public WatchHistoryTimelineViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_watch_history_timeline, viewGroup, false);
        // Converts the dp width to pixels for this display; for instance, 120 dp at density 2.0
        // gives 240 px. The int cast drops any fraction.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, StaticValue.WATCH_HISTORY_TIMELINE_ITEM_WIDTH, viewGroup.getResources().getDisplayMetrics());
        // Each card gets the fixed width and fills the RecyclerView's height.
        view.setLayoutParams(new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.MATCH_PARENT));
        return new WatchHistoryTimelineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WatchHistoryTimelineViewHolder holder, int position) {
        WatchHistoryTimelineItem item = mWatchHistoryTimelineList.get(position);

        // A null time or title is shown as an empty string rather than leaving the recycled row's
        // old text.
        holder.mShootingTimeText.setText(item.getVideoShootingTime() != null ? item.getVideoShootingTime() : "");
        holder.mTitleText.setText(item.getVideoTitle() != null ? item.getVideoTitle() : "");

        // The default drawable is set explicitly so a recycled holder never keeps another row's
        // bitmap.
        if (item.getVideoThumbnail() != null)
            holder.mThumbnailImage.setImageBitmap(item.getVideoThumbnail());
        else
            holder.mThumbnailImage.setImageResource(R.drawable.video_default_thumbnail);
    }

    /**
     * A non-static inner class, so click handling can read the adapter's list and listener.
     */
    public class WatchHistoryTimelineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mThumbnailImage;
        private TextView mShootingTimeText;
        private TextView mTitleText;

        public WatchHistoryTimelineViewHolder(View view) {
            super(view);
            mThumbnailImage = view.findViewById(R.id.watch_history_timeline_thumbnail);
            mShootingTimeText = view.findViewById(R.id.watch_history_timeline_time);
            mTitleText = view.findViewById(R.id.watch_history_timeline_title);
            view.setOnClickListener(this);
            // Selecting the TextViews lets marquee ellipsizing scroll, if the layout uses it.
            mTitleText.setSelected(true);
            mShootingTimeText.setSelected(true);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is being removed or the data changed before the next
            // layout, so there is no item to report.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mWatchHistoryTimelineClickListener != null) {
                // The position is read at click time, so it follows rows that have moved since
                // binding.
                mWatchHistoryTimelineClickListener.onTimelineItemClick(mWatchHistoryTimelineList.get(position));
            } else {
                LogManager.error("Watch History Timeline Item click listener is null");
            }
        }
    }

    /**
     * Receives the item of the tapped row.
     */
    public interface WatchHistoryTimelineClickListener {
        void onTimelineItemClick(WatchHistoryTimelineItem item);
    }
}
