/*
 * Backs a RecyclerView of video search results. updateList stores the caller's list, starts one
 * thumbnail download per item and refreshes the view; each finished download writes its bitmap
 * into the matching item and redraws just that row. onBindViewHolder fills a row from its
 * SearchVideoItem: it picks an upload-source icon, lights category badges by tag substrings, and
 * turns the shooting time into a count plus a unit label via getTimeDistance. Relative times are
 * measured against a clock reading taken once, when the adapter is built. Taps on a row or its
 * location button go to a SearchVideoListener along with the tapped item.
 */
package com.valsavik.pyxis.heimdall_release.search;

import android.content.Context;
import android.graphics.Bitmap;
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

public class SearchVideoAdapter extends RecyclerView.Adapter<SearchVideoAdapter.SearchVideoViewHolder> {

    /**
     * Used only for resources during binding: drawables, colors and the unit label strings.
     */
    private Context mContext;
    /**
     * After updateList this is the caller's list itself, not a copy, so clearList empties the
     * caller's list too.
     */
    private ArrayList<SearchVideoItem> mSearchVideoList = new ArrayList<>();
    /**
     * Null until setSearchVideoListener is called; taps before that are only logged.
     */
    private SearchVideoListener mSearchVideoListener;
    /**
     * Unix time in seconds captured in the constructor; every row's age is measured from this
     * moment, so it does not advance while the adapter lives.
     */
    private int current_time;

    /* ViewHolder */
    public class SearchVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Root row container; it receives the row click, so onClick matches its id rather than
         * itemView's.
         */
        private LinearLayout mVideoItem;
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
        private TextView mVideoTitle;
        private TextView mVideoDescription;
        private ImageView mUploaderThumbnail;
        private TextView mUploaderName;
        private TextView mViewCount;
        private TextView mShootingTime;
        private TextView mShootingTimePost;
        private ImageView mVideoLocation;

        /**
         * Constructor
         *
         * @param itemView
         */
        public SearchVideoViewHolder(View itemView) {
            super(itemView);
            /* Item view control */
            mVideoItem = itemView.findViewById(R.id.search_video_list_item);
            // Every child view is looked up once here, so binding a recycled holder does not
            // repeat findViewById.
            mVideoThumbnail = itemView.findViewById(R.id.search_video_list_thumbnail);
            mVideoUploadType = itemView.findViewById(R.id.search_video_list_upload_type);
            mVideoCategorySights = itemView.findViewById(R.id.search_video_list_category_sights);
            mVideoCategoryPanorama = itemView.findViewById(R.id.search_video_list_category_panorama);
            mVideoCategoryPerson = itemView.findViewById(R.id.search_video_list_category_person);
            mVideoCategoryRestaurant = itemView.findViewById(R.id.search_video_list_category_restaurant);
            mVideoCategoryFree = itemView.findViewById(R.id.search_video_list_category_free);
            mVideoCategorySightsText = itemView.findViewById(R.id.search_video_list_category_sights_text);
            mVideoCategoryPanoramaText = itemView.findViewById(R.id.search_video_list_category_panorama_text);
            mVideoCategoryPersonText = itemView.findViewById(R.id.search_video_list_category_person_text);
            mVideoCategoryRestaurantText = itemView.findViewById(R.id.search_video_list_category_restaurant_text);
            mVideoCategoryFreeText = itemView.findViewById(R.id.search_video_list_category_free_text);
            mVideoTitle = itemView.findViewById(R.id.search_video_list_title);
            mVideoDescription = itemView.findViewById(R.id.search_video_list_description);
            mUploaderThumbnail = itemView.findViewById(R.id.search_video_list_uploader_thumbnail);
            mUploaderName = itemView.findViewById(R.id.search_video_list_uploader_name);
            mViewCount = itemView.findViewById(R.id.search_video_list_view_count);
            mShootingTime = itemView.findViewById(R.id.search_video_list_shooting_time);
            mShootingTimePost = itemView.findViewById(R.id.search_video_list_shooting_time_post);
            mVideoLocation = itemView.findViewById(R.id.search_video_list_location_button);

            /* Set click event */
            mVideoItem.setOnClickListener(this);
            // Both clickable views share this holder as their listener; onClick tells them apart
            // by view id.
            mVideoLocation.setOnClickListener(this);

            /* Set marquee */
            mVideoCategorySightsText.setSelected(true);
            // A TextView marquee scrolls only while the view is selected, so selecting these
            // labels lets long text scroll without needing focus.
            mVideoCategoryPanoramaText.setSelected(true);
            mVideoCategoryPersonText.setSelected(true);
            mVideoCategoryRestaurantText.setSelected(true);
            mVideoCategoryFreeText.setSelected(true);
            mVideoTitle.setSelected(true);
            mVideoDescription.setSelected(true);
            mUploaderName.setSelected(true);
        }

        @Override
        public void onClick(View v) {
            /* listener */
            if(mSearchVideoListener != null) {
                // With a listener set, the clicked view's id picks which callback runs; an id
                // matching neither case does nothing.
                switch (v.getId()) {
                    case R.id.search_video_list_item :
                        if(mSearchVideoList != null) {
                            // getAdapterPosition returns NO_POSITION while the row is being
                            // removed or right after notifyDataSetChanged before the next layout,
                            // so such taps are ignored.
                            int position = getAdapterPosition();
                            if(position != RecyclerView.NO_POSITION) {
                                // The listener gets the same item object the list holds, so any
                                // change it makes shows up in the adapter's data.
                                mSearchVideoListener.onVideoItemClick(mSearchVideoList.get(position));
                            }
                        } else {
                            LogManager.error("Search map list is null");
                        }
                        break;
                    case R.id.search_video_list_location_button :
                        // Reports the same item a row tap would, but through onVideoLocationClick.
                        if(getAdapterPosition() != RecyclerView.NO_POSITION) {
                            mSearchVideoListener.onVideoLocationClick(mSearchVideoList.get(getAdapterPosition()));
                        }
                        break;
                }
            } else {
                LogManager.error("Search map listener is null");
            }
        }
    }

    /**
     * Constructor
     *
     * @param context
     */
    public SearchVideoAdapter(Context context) {
        /* Initialize */
        mContext = context;
        // Dividing milliseconds by 1000 gives seconds, matching the seconds-based shooting time
        // that getTimeDistance subtracts from this value.
        current_time = (int) (System.currentTimeMillis()/1000);
    }

    /**
     * Request set listener
     *
     * @param listener
     */
    public void setSearchVideoListener(SearchVideoListener listener) {
        mSearchVideoListener = listener;
    }

    /**
     * Request update list
     *
     */
    public void updateList(ArrayList<SearchVideoItem> list) {
        // The reference is stored before the downloads start, so each callback checks against
        // whichever list is current when it finishes.
        mSearchVideoList = list;

        // An empty list starts no downloads but still sends a change notification.
        if(list.size() > 0) {
            // Creates one HttpClientGetImage per item; with 3 items, 3 requests start, each
            // callback tied to its own index and item.
            for(int i=0; i < list.size(); i++) {

            // Final copies let the anonymous callback capture the loop index and the item as they
            // were when the request started.
            final int finalI = i;
            final SearchVideoItem finalItem = list.get(i);
            HttpClientGetImage mHttpClientGetImage = new HttpClientGetImage(new HttpClientGetImage.OnImageDownloadListener() {
                @Override
                public void onReceived(Object object, Bitmap image) {

                    // Skips the write once the list has been cleared or replaced before the image arrives.
                    if(finalI < mSearchVideoList.size() && mSearchVideoList.get(finalI) == finalItem) {
                        // The bitmap is stored on the item itself, so later rebinds, including
                        // rebinds of recycled holders, keep showing it.
                        mSearchVideoList.get(finalI).setVideoThumbnail(image);
                        // Only that one row is rebound instead of the whole list.
                        notifyItemChanged(finalI);
                    }

                }
            });
            // Passes the item and its thumbnail URL; the callback identifies the row by the
            // captured index and item, not by the object it receives.
            mHttpClientGetImage.addImage(mSearchVideoList.get(i), mSearchVideoList.get(i).getVideoThumbUrl());
            mHttpClientGetImage.request();
            }
        }

        // Runs right after the downloads start, so rows first bind with a null thumbnail until
        // each onReceived arrives.
        notifyDataSetChanged();
    }

    /**
     * Request clear list
     *
     */
    public void clearList() {

        // Clears the list in place and notifies only if there was something to remove; a download
        // callback arriving later fails its size check and writes nothing.
        if(mSearchVideoList != null) {
            if(!mSearchVideoList.isEmpty()) {
                mSearchVideoList.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Get item count
     *
     * @return mSearchVideoList.size()
     */
    @Override
    public int getItemCount() {
        return mSearchVideoList.size();
    }

    /**
     * Call create view holder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public SearchVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /* Get converted convert view info */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_video_list, parent, false);

        /* Set item view row height */
        int viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, parent.getResources().getDisplayMetrics());
        // 140 dp is converted to pixels for the screen density; at density 2.0 the row is 280 px
        // tall. This fixed height replaces whatever height the inflated layout declared.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, viewHeight);
        view.setLayoutParams(lp);

        /* Set view holder */
        return new SearchVideoViewHolder(view);
    }

    /**
     * Call bind view holder
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(SearchVideoViewHolder holder, int position) {
        /* Get data item */
        SearchVideoItem item = mSearchVideoList.get(position);

        // Upload type chooses the corner icon; "heimdall", a null or an unknown type hides
        // it.
        holder.mVideoUploadType.setVisibility(View.GONE);
        // The reset to GONE just above matters because holders are recycled: without it, a row
        // whose type is null or unknown would keep the icon of the item it showed last.
        if(item.getVideoUploadType() != null) {
            if(item.getVideoUploadType().equals("heimdall")) {
                holder.mVideoUploadType.setVisibility(View.GONE);
            } else if(item.getVideoUploadType().equals("youtube")) {
                holder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_youtube_icon);
                holder.mVideoUploadType.setVisibility(View.VISIBLE);
            } else if(item.getVideoUploadType().equals("facebook")) {
                holder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_facebook_icon);
                holder.mVideoUploadType.setVisibility(View.VISIBLE);
            } else if(item.getVideoUploadType().equals("twitter")) {
                holder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_twitter_icon);
                holder.mVideoUploadType.setVisibility(View.VISIBLE);
            } else if(item.getVideoUploadType().equals("instagram")) {
                holder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_instagram_icon);
                holder.mVideoUploadType.setVisibility(View.VISIBLE);
            }
        }

        // Every category is reset to the layout's off look before the tags switch some on.
        holder.mVideoCategorySights.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.mVideoCategorySightsText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        holder.mVideoCategoryPanorama.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.mVideoCategoryPanoramaText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        holder.mVideoCategoryPerson.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.mVideoCategoryPersonText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        holder.mVideoCategoryRestaurant.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.mVideoCategoryRestaurantText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        holder.mVideoCategoryFree.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.mVideoCategoryFreeText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));

        // Matching uses contains, so one tag string can light several badges: "sights,person"
        // turns on sights and person and leaves the other three off. A null tag leaves all five
        // off.
        if(item.getVideoUploadTag() != null) {
            if(item.getVideoUploadTag().contains("sights")) {
                holder.mVideoCategorySights.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mVideoCategorySightsText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(item.getVideoUploadTag().contains("panorama")) {
                holder.mVideoCategoryPanorama.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mVideoCategoryPanoramaText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(item.getVideoUploadTag().contains("person")) {
                holder.mVideoCategoryPerson.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mVideoCategoryPersonText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(item.getVideoUploadTag().contains("restaurant")) {
                holder.mVideoCategoryRestaurant.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mVideoCategoryRestaurantText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(item.getVideoUploadTag().contains("free")) {
                holder.mVideoCategoryFree.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mVideoCategoryFreeText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
        }

        // A null bitmap, as before the download finishes, clears any image left from a recycled
        // row; FIT_XY stretches whatever is set to the view's bounds, ignoring aspect ratio.
        holder.mVideoThumbnail.setImageBitmap(item.getVideoThumbnail());
        holder.mVideoThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.mVideoTitle.setText(item.getVideoTitle());
        holder.mVideoDescription.setText(item.getVideoDescription());
        holder.mUploaderName.setText(item.getVideoUploaderName());
        // Converted to a String because setText with an int would be read as a string resource id.
        holder.mViewCount.setText(String.valueOf(item.getVideoViewCount()));
        // getTimeDistance also sets the unit label on mShootingTimePost, so the number and its
        // unit always come from the same branch.
        holder.mShootingTime.setText(getTimeDistance(holder, item.getVideoShootingTime()));
    }

    /**
     * Picks the unit from the first threshold the age falls below and returns the whole count in
     * the next smaller unit. Integer division truncates, so an age of 2.5 of that unit shows 2. An
     * age of at least TIME_DIFFRENT_YEAR falls to the last branch and is counted in years.
     */
    private String getTimeDistance(SearchVideoViewHolder holder, int upload_time) {
        // Both operands are in seconds since the epoch, so the age comes out in seconds; the
        // StaticValue thresholds and divisors are compared against and divide this value directly.
        int diff_time = current_time - upload_time;
        int diff_post_time = 0;
        int return_value = 0;

        // Each branch pairs a divisor with its label string; changing one without the other would
        // put the wrong unit beside the number.
        if(diff_time < StaticValue.TIME_DIFFRENT_HOUR) { //less than one hour
            diff_post_time = StaticValue.TIME_DIFFRENT_MINUTE;
            return_value = diff_time/diff_post_time;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_minute_text));
        } else if(diff_time < StaticValue.TIME_DIFFRENT_DAY) { //less than one day
            diff_post_time = StaticValue.TIME_DIFFRENT_HOUR;
            return_value = diff_time/diff_post_time;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_hour_text));
        }else if(diff_time < StaticValue.TIME_DIFFRENT_WEEK) { //less than one week
            diff_post_time = StaticValue.TIME_DIFFRENT_DAY;
            return_value = diff_time/diff_post_time;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_day_text));
        } else if(diff_time < StaticValue.TIME_DIFFRENT_MONTH) { //less than one month
            diff_post_time = StaticValue.TIME_DIFFRENT_WEEK;
            return_value = diff_time/diff_post_time;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_week_text));
        } else if(diff_time < StaticValue.TIME_DIFFRENT_YEAR) { //less than one year
            diff_post_time = StaticValue.TIME_DIFFRENT_MONTH;
            return_value = diff_time/diff_post_time;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_month_text));
        } else { //more than one year
            diff_post_time = StaticValue.TIME_DIFFRENT_YEAR;
            return_value = diff_time/diff_post_time;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.video_list_upload_time_post_year_text));
        }

        return String.valueOf(return_value);
    }

    /**
     * SearchVideoListener
     *
     */
    public interface SearchVideoListener {
        /**
         * Definition request search video item on click
         *
         * @param item
         */
        void onVideoItemClick(SearchVideoItem item);
        /**
         * Fired by the row's location button with the bound item, while onVideoItemClick fires for
         * taps on the row container.
         */
        void onVideoLocationClick(SearchVideoItem item);
    }
}
