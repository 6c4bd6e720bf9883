/*
 * Feeds a RecyclerView with video entries, one fixed-height row per ProfileRequestVideoItem.
 * updateList takes the list and starts two image downloads per entry, the video thumbnail and the
 * uploader picture. Their callbacks write each bitmap into its entry and refresh that entry's row,
 * so rows first show default images and fill in later. onBindViewHolder copies an entry's text,
 * images, upload-type icon, lit category chips and a relative shooting-time label into a recycled
 * holder. Taps on a row or its location button go to the registered ProfileRequestVideoListener
 * along with the tapped entry.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientGetImage;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

import java.util.ArrayList;

public class ProfileRequestVideoAdapter extends RecyclerView.Adapter<ProfileRequestVideoAdapter.ProfileRequestVideoViewHolder>{

    private ArrayList<ProfileRequestVideoItem> mProfileRequestVideoList = new ArrayList<>();

    /**
     * Seconds since the epoch, taken once in the constructor. Every relative time label is
     * measured from this moment, so labels do not advance while the same adapter instance stays on
     * screen.
     */
    private int current_time;

    // context
    private Context mContext;

    // listener
    private ProfileRequestVideoListener mProfileRequestVideoListener;

    public ProfileRequestVideoAdapter(Context context) {
        mContext = context;
        current_time = (int)(System.currentTimeMillis() / 1000);
    }

    /**
     * Receives row taps: onVideoLocationClick for the location button and onVideoItemClick for
     * anywhere else on the row. While no listener is set, taps are only logged.
     */
    public interface ProfileRequestVideoListener {
        void onVideoItemClick(ProfileRequestVideoItem item);
        void onVideoLocationClick(ProfileRequestVideoItem item);
    }

    public void setProfileRequestVideoListener(ProfileRequestVideoListener listener) {
        mProfileRequestVideoListener = listener;
    }

    /**
     * Stores a bitmap on the entry at index and redraws that row. An index past the end is
     * ignored, so a late result for a list that has since shrunk does nothing. For example, with 3
     * entries, index 3 fails 2 >= 3 and is dropped.
     */
    public void updateThumbnail(int index, Bitmap bitmap) {
        if (mProfileRequestVideoList.size() - 1 >= index) {
            mProfileRequestVideoList.get(index).setVideoThumbnail(bitmap);
            notifyItemChanged(index);
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes through this adapter, such
     * as clearList, act on the caller's list. Each call starts two new downloads per entry.
     * Downloads from an earlier call are not cancelled, but their callbacks only redraw a row if
     * their entry is still found in the current list.
     */
    public void updateList(ArrayList<ProfileRequestVideoItem> list) {
        mProfileRequestVideoList = list;
        // set downloads
        for(int i = 0; i < list.size(); i++) {
            // Captured for both callbacks below, so each download writes to the entry it was
            // started for.
            final ProfileRequestVideoItem finalItem = list.get(i);
            // image download
            HttpClientGetImage mHttpClientGetVideoImage =
                    new HttpClientGetImage(new HttpClientGetImage.OnImageDownloadListener() {
                        // Writes to the item the download was started for, then refreshes its
                        // current row if it is still listed. A null
                        // image is stored too, and the row then shows the default thumbnail.
                        @Override
                        public void onReceived(Object item, Bitmap image) {
                            finalItem.setVideoThumbnail(image);
                            int index = mProfileRequestVideoList.indexOf(finalItem);
                            if (index >= 0) notifyItemChanged(index);
                        }
                    });
            // The entry is also passed as the request's item argument, but both callbacks ignore
            // that argument and use the captured entry instead.
            mHttpClientGetVideoImage.addImage(mProfileRequestVideoList.get(i), mProfileRequestVideoList.get(i).getVideoThumbUrl());
            mHttpClientGetVideoImage.request();

            HttpClientGetImage mHttpClientGetProfileImage =
                    new HttpClientGetImage(new HttpClientGetImage.OnImageDownloadListener() {
                        @Override
                        public void onReceived(Object item, Bitmap image) {
                            // Unlike the thumbnail callback, this one drops a null image. A failed
                            // download therefore leaves the entry's earlier uploader picture, or
                            // the default one, in place.
                            if (image != null) {
                                finalItem.setVideoUploaderProfileImage(image);
                                int index = mProfileRequestVideoList.indexOf(finalItem);
                                if (index >= 0) notifyItemChanged(index);
                            }
                        }
                    });
            mHttpClientGetProfileImage.addImage(mProfileRequestVideoList.get(i), mProfileRequestVideoList.get(i).getVideoUploaderProfileImageUrl());
            mHttpClientGetProfileImage.request();
        }
        // Redraws all rows at once with whatever images the entries already hold. Downloaded
        // bitmaps arrive later through the per-row notifications above.
        notifyDataSetChanged();
    }

    /**
     * Redraws every row without replacing the list, for callers that changed entries in place.
     */
    public void updateList() {
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which is the same object last passed to updateList. Nothing
     * is redrawn when the list is already empty.
     */
    public void clearList() {
        if (mProfileRequestVideoList != null && !mProfileRequestVideoList.isEmpty()) {
            mProfileRequestVideoList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mProfileRequestVideoList.size();
    }

    @Override
    public ProfileRequestVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_video_list, parent, false);

        // set the view's height through its layout parameters
        int finalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                140, parent.getResources().getDisplayMetrics());
        // Forces each row to the parent's width and a fixed height of 140dp, whatever the layout
        // file sets. At a density of 2.0 that is 280 pixels; the int cast truncates any fractional
        // pixel.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, finalHeight));

        // view holder
        return new ProfileRequestVideoViewHolder(v);
    }

    // Represent contents of each single item
    public class ProfileRequestVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mVideoThumbnail;
        private ImageView mVideoUploadType;
        private LinearLayout mVideoCategorySights;
        private LinearLayout mVideoCategoryPanorama;
        private LinearLayout mVideoCategoryPerson;
        private LinearLayout mVideoCategoryRestaurant;
        private LinearLayout mVideoCategoryFree;
        private TextView mVideoCategorySightsText;
        private TextView mVideoCategoryPanoramaText;
        private TextView mVideoCategoryPersonText;
        private TextView mVideoCategoryRestaurantText;
        private TextView mVideoCategoryFreeText;
        private LinearLayout[] mVideoCategoryButtons;
        private TextView[] mVideoCategoryTexts;
        private Drawable[] mVideoCategoryOffBackgrounds;
        private ColorStateList[] mVideoCategoryOffTextColors;
        private TextView mVideoTitle;
        private TextView mVideoDescription;
        private ImageView mUploaderThumbnail;
        private TextView mUploaderName;
        private TextView mViewCount;
        private TextView mShootingTime;
        private TextView mShootingTimePost;

        private ImageView mVideoLocation;

        /**
         * Looks up each child view once. Holders are reused across entries, so anything set only
         * here stays the same for every entry the holder later shows.
         */
        public ProfileRequestVideoViewHolder(View itemView) {
            super(itemView);

            mVideoThumbnail = itemView.findViewById(R.id.map_video_list_thumbnail);
            mVideoUploadType = itemView.findViewById(R.id.map_video_list_upload_type);
            mVideoCategorySights = itemView.findViewById(R.id.map_video_list_category_sights);
            mVideoCategoryPanorama = itemView.findViewById(R.id.map_video_list_category_panorama);
            mVideoCategoryPerson = itemView.findViewById(R.id.map_video_list_category_person);
            mVideoCategoryRestaurant = itemView.findViewById(R.id.map_video_list_category_restaurant);
            mVideoCategoryFree = itemView.findViewById(R.id.map_video_list_category_free);
            mVideoCategorySightsText = itemView.findViewById(R.id.map_video_list_category_sights_text);
            mVideoCategoryPanoramaText = itemView.findViewById(R.id.map_video_list_category_panorama_text);
            mVideoCategoryPersonText = itemView.findViewById(R.id.map_video_list_category_person_text);
            mVideoCategoryRestaurantText = itemView.findViewById(R.id.map_video_list_category_restaurant_text);
            mVideoCategoryFreeText = itemView.findViewById(R.id.map_video_list_category_free_text);
            // The two arrays share an order: index i in both belongs to the same category, and the
            // saved off-state arrays below follow that same order.
            mVideoCategoryButtons = new LinearLayout[]{mVideoCategorySights, mVideoCategoryPanorama, mVideoCategoryPerson, mVideoCategoryRestaurant, mVideoCategoryFree};
            mVideoCategoryTexts = new TextView[]{mVideoCategorySightsText, mVideoCategoryPanoramaText, mVideoCategoryPersonText, mVideoCategoryRestaurantText, mVideoCategoryFreeText};
            mVideoCategoryOffBackgrounds = new Drawable[mVideoCategoryButtons.length];
            mVideoCategoryOffTextColors = new ColorStateList[mVideoCategoryTexts.length];
            // Saves each chip's background and text color as inflated, as its off look.
            // onBindViewHolder restores these before lighting the chips of the bound entry.
            for (int i = 0; i < mVideoCategoryButtons.length; i++) {
                mVideoCategoryOffBackgrounds[i] = mVideoCategoryButtons[i].getBackground();
                mVideoCategoryOffTextColors[i] = mVideoCategoryTexts[i].getTextColors();
            }
            mVideoTitle = itemView.findViewById(R.id.map_video_list_title);
            mVideoDescription = itemView.findViewById(R.id.map_video_list_description);
            mUploaderThumbnail = itemView.findViewById(R.id.map_video_list_uploader_thumbnail);
            mUploaderName = itemView.findViewById(R.id.map_video_list_uploader_name);
            mViewCount = itemView.findViewById(R.id.map_video_list_view_count);
            mShootingTime = itemView.findViewById(R.id.map_video_list_shooting_time);
            mShootingTimePost = itemView.findViewById(R.id.map_video_list_shooting_time_post);

            mVideoLocation = itemView.findViewById(R.id.map_video_list_location_button);

            // Both the whole row and the location button report to onClick, which tells them apart
            // by the view it receives.
            itemView.setOnClickListener(this);
            mVideoLocation.setOnClickListener(this);

            // Selected state is set once here and never cleared by binding, so these views stay
            // selected for every entry shown.
            mVideoCategorySightsText.setSelected(true);
            mVideoCategoryPanoramaText.setSelected(true);
            mVideoCategoryPersonText.setSelected(true);
            mVideoCategoryRestaurantText.setSelected(true);
            mVideoCategoryFreeText.setSelected(true);

            mVideoTitle.setSelected(true);
            mVideoDescription.setSelected(true);

            mUploaderThumbnail.setSelected(true);
            mUploaderName.setSelected(true);
        }

        @Override
        public void onClick(View v) {
            if (mProfileRequestVideoListener != null) {
                if (mProfileRequestVideoList != null) {
                    // A holder can be tapped after its entry was removed or before layout settles,
                    // when it has no adapter position. The tap is then dropped rather than reading
                    // index -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ProfileRequestVideoItem item = mProfileRequestVideoList.get(getAdapterPosition());
                    if (v == mVideoLocation) {
                        mProfileRequestVideoListener.onVideoLocationClick(item);
                    } else {
                        mProfileRequestVideoListener.onVideoItemClick(item);
                    }
                } else {
                    LogManager.error("Search map list is null");
                }
            } else {
                LogManager.error("Search map listener is null");
            }
        }
    }

    @Override
    public void onBindViewHolder(ProfileRequestVideoViewHolder holder, int position) {
        ProfileRequestVideoItem item = mProfileRequestVideoList.get(position);

        // Only the five listed type strings are matched, case-sensitively. "heimdall" hides the
        // icon, and the other four show their service's icon.
        if (item.getVideoUploadType() != null) {
            // recycled holders may have hidden the icon for a previous item
            holder.mVideoUploadType.setVisibility(View.VISIBLE);
            if (item.getVideoUploadType().equals("heimdall")) {
                holder.mVideoUploadType.setVisibility(View.GONE);
            } else if (item.getVideoUploadType().equals("youtube")) {
                holder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_youtube_icon);
            } else if (item.getVideoUploadType().equals("facebook")) {
                holder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_facebook_icon);
            } else if (item.getVideoUploadType().equals("twitter")) {
                holder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_twitter_icon);
            } else if (item.getVideoUploadType().equals("instagram")) {
                holder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_instagram_icon);
            }
        }

        // Resets every chip to its saved off look first, because a recycled holder may still show
        // chips lit for a previous entry.
        for (int i = 0; i < holder.mVideoCategoryButtons.length; i++) {
            holder.mVideoCategoryButtons[i].setBackgroundDrawable(holder.mVideoCategoryOffBackgrounds[i]);
            holder.mVideoCategoryTexts[i].setTextColor(holder.mVideoCategoryOffTextColors[i]);
        }

        // Tags are matched as substrings of one string. A tag value such as "sights,free" lights
        // the sights and free chips and leaves the other three off, and any tag text containing
        // "free" lights the free chip.
        if (item.getVideoUploadTag() != null) {
            if (item.getVideoUploadTag().contains("sights")) {
                holder.mVideoCategorySights.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mVideoCategorySightsText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if (item.getVideoUploadTag().contains("panorama")) {
                holder.mVideoCategoryPanorama.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mVideoCategoryPanoramaText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if (item.getVideoUploadTag().contains("person")) {
                holder.mVideoCategoryPerson.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mVideoCategoryPersonText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if (item.getVideoUploadTag().contains("restaurant")) {
                holder.mVideoCategoryRestaurant.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mVideoCategoryRestaurantText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if (item.getVideoUploadTag().contains("free")) {
                holder.mVideoCategoryFree.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mVideoCategoryFreeText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
        }

        // Falls back to the default picture while the download has not finished or stored null, so
        // a recycled holder does not keep another entry's thumbnail.
        if (item.getVideoThumbnail() != null) {
            holder.mVideoThumbnail.setImageBitmap(item.getVideoThumbnail());
        } else {
            holder.mVideoThumbnail.setImageResource(R.drawable.video_default_thumbnail);
        }
        holder.mVideoTitle.setText(item.getVideoTitle());
        holder.mVideoDescription.setText(item.getVideoDescription());
        holder.mUploaderName.setText(item.getVideoUploaderName());
        if (item.getVideoUploaderProfileImage() != null) {
            holder.mUploaderThumbnail.setImageBitmap(item.getVideoUploaderProfileImage());
        } else {
            holder.mUploaderThumbnail.setImageResource(R.drawable.profile_accpet_uploader);
        }
        holder.mViewCount.setText(String.valueOf(item.getVideoViewCount()));
        // getTimeDistance also writes the unit label into mShootingTimePost, so the number and its
        // unit are set together.
        holder.mShootingTime.setText(getTimeDistance(holder, item.getVideoShootingTime()));
    }

    /**
     * Picks the unit bucket by testing the elapsed seconds against ascending thresholds. It
     * returns the count of that unit as a string, truncated by integer division, and puts the
     * matching unit text in the holder's post label. For example, an elapsed time of 2.5 times
     * TIME_DIFFRENT_HOUR that is still below TIME_DIFFRENT_DAY yields "2" with the hour label.
     */
    private String getTimeDistance(ProfileRequestVideoViewHolder holder, int shooting_time) {
        int time = 0;
        // The shooting time is subtracted from current_time, which is in seconds since the epoch.
        // A shooting time later than current_time gives a negative distance.
        int distance = current_time - shooting_time;

        if (distance < StaticValue.TIME_DIFFRENT_HOUR) {
            time = distance / StaticValue.TIME_DIFFRENT_MINUTE;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_minute_text));
        } else if (distance < StaticValue.TIME_DIFFRENT_DAY) {
            time = distance / StaticValue.TIME_DIFFRENT_HOUR;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_hour_text));
        } else if (distance < StaticValue.TIME_DIFFRENT_WEEK) {
            time = distance / StaticValue.TIME_DIFFRENT_DAY;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_day_text));
        } else if (distance < StaticValue.TIME_DIFFRENT_MONTH) {
            time = distance / StaticValue.TIME_DIFFRENT_WEEK;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_week_text));
        } else if (distance < StaticValue.TIME_DIFFRENT_YEAR) {
            time = distance / StaticValue.TIME_DIFFRENT_MONTH;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_month_text));
        } else {
            // Anything at or above TIME_DIFFRENT_YEAR is counted in years, with no upper limit.
            time = distance / StaticValue.TIME_DIFFRENT_YEAR;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_year_text));
        }
        return String.valueOf(time);
    }
}
