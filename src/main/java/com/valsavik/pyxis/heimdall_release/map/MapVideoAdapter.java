/*
 * Feeds a RecyclerView with video items. The adapter holds the full list but exposes only a
 * growing prefix of it, mMapVideoViewTotalSize rows, which refreshAddItem extends one page at a
 * time. updateList replaces the data, creates two new image downloaders (thumbnails and uploader
 * profile images), sizes the first page, and queues downloads for the visible rows. Each download
 * callback stores its bitmap on the matching item and redraws that row once every image the item
 * expects has arrived. onPause and onResume pause and resume the downloaders, and clearList
 * cancels them. Taps on the thumbnail or location button are forwarded to MapVideoListener.
 */
package com.valsavik.pyxis.heimdall_release.map;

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

public class MapVideoAdapter extends RecyclerView.Adapter<MapVideoAdapter.MapVideoViewHolder>
{
    private Context                mContext;

    private ArrayList<VideoMarkerItem>  mMapVideoList;

    /**
     * Seconds since the epoch, captured once in the constructor. Every relative age shown in the
     * list is measured from this moment, not from the time of binding.
     */
    private int                    mCurrentTime;

    /**
     * Works with calcViewSize: the page counter advances each time another full page fits, and the
     * visible size is always a prefix length of mMapVideoViewList.
     */
    private int                    mMapVideoViewPage;      // 페이지
    private int                    mMapVideoViewPageSize;  // 페이지당 사이즈
    private int                    mMapVideoViewTotalSize; // 현재 보이는 사이즈

    private MapVideoListener       mMapVideoListener;

    /**
     * Callbacks arrive with the same item object that was queued in addImage. The loop finds the
     * first list entry with that video id. If the list was cleared or replaced and no entry
     * matches, the bitmap is simply dropped.
     */
    private HttpClientGetImage.OnImageDownloadListener mMapVideoThumbImageListener = new HttpClientGetImage.OnImageDownloadListener()
    {
        @Override
        public void onReceived(Object data, Bitmap image)
        {
            if(data == null || image == null)
            {
                return;
            }

            int mapVideoSize = mMapVideoList.size();
            for(int i = 0; i < mapVideoSize; i++)
            {
                if(mMapVideoList.get(i).getVideoId() == ((VideoMarkerItem) data).getVideoId())
                {
                    // data 세팅
                    mMapVideoList.get(i).setVideoThumbImage(image);

                    // The row is not redrawn yet while its profile image is still expected (a URL
                    // is set but no bitmap has arrived). The profile callback redraws it later, so
                    // each row refreshes once, when both images are present.
                    if(mMapVideoList.get(i).getVideoUploaderProfileImageUrl() != null && mMapVideoList.get(i).getVideoUploaderProfileImage() == null)
                    {
                        return;
                    }

                    notifyItemChanged(i);

                    return;
                }
            }
        }
    };
    private HttpClientGetImage.OnImageDownloadListener mMapVideoUploaderProfileImageListener = new HttpClientGetImage.OnImageDownloadListener()
    {
        @Override
        public void onReceived(Object data, Bitmap image)
        {
            if(data == null || image == null)
            {
                return;
            }

            int mapVideoSize = mMapVideoList.size();
            for(int i = 0; i < mapVideoSize; i++)
            {
                // Matching is done by id rather than by index, because removeItem and updateList
                // can shift positions while a download is in flight.
                if(mMapVideoList.get(i).getVideoId() == ((VideoMarkerItem) data).getVideoId())
                {
                    mMapVideoList.get(i).setVideoUploaderProfileImage(image);

                    // Mirror of the thumbnail callback: the redraw waits while a thumbnail URL
                    // exists without a loaded thumbnail.
                    if(mMapVideoList.get(i).getVideoThumbUrl() != null && mMapVideoList.get(i).getVideoThumbImage() == null)
                    {
                        return;
                    }

                    notifyItemChanged(i);

                    return;
                }
            }
        }
    };

    /**
     * Both downloaders are null until updateList runs, and null again after clearList. The
     * start*Download methods dereference them, so they may only be called while a list is loaded.
     */
    private HttpClientGetImage      mMapVideoThumbImageDownloader;
    private HttpClientGetImage      mMapVideoUploaderProfileImageDownloader;


    public interface MapVideoListener
    {
        void onVideoItemClick(VideoMarkerItem data);
        void onVideoLocationClick(VideoMarkerItem data);
    }

    public MapVideoAdapter(Context context, MapVideoListener listener)
    {
        this.mContext = context;
        this.mMapVideoList = new ArrayList<>();
        // Milliseconds are divided down to whole seconds, the unit getTimeDistance subtracts item
        // shooting times from.
        this.mCurrentTime = (int) (System.currentTimeMillis() / 1000);
        this.mMapVideoListener = listener;
    }

    public void onPause()
    {
        if(this.mMapVideoThumbImageDownloader != null)
        {
            this.mMapVideoThumbImageDownloader.paused();
        }

        if(this.mMapVideoUploaderProfileImageDownloader != null)
        {
            this.mMapVideoUploaderProfileImageDownloader.paused();
        }
    }

    public void onResume()
    {
        if(this.mMapVideoThumbImageDownloader != null)
        {
            this.mMapVideoThumbImageDownloader.resume();
        }

        if(this.mMapVideoUploaderProfileImageDownloader != null)
        {
            this.mMapVideoUploaderProfileImageDownloader.resume();
        }
    }

    public void updateList(ArrayList<VideoMarkerItem> data)
    {
        // Cancels the previous downloaders and empties the list before new data arrives, so
        // callbacks from the old downloaders stop being tied to live objects.
        this.clearList();

        // 이미지 다운로드매니저 생성
        this.mMapVideoThumbImageDownloader = new HttpClientGetImage(this.mMapVideoThumbImageListener);
        this.mMapVideoUploaderProfileImageDownloader = new HttpClientGetImage(this.mMapVideoUploaderProfileImageListener);

        // Adds the caller's item objects themselves; the downloaded bitmaps are later stored on
        // those same objects. The argument must not be null.
        this.mMapVideoList.addAll(data);

        // 초기셋팅
        this.mMapVideoViewPage = 0;
        // The paging window restarts at page 0 with the shared refresh page size.
        final int PER_PAGE_SIZE = StaticValue.INT_LIST_REFRESH_PAGE_SIZE;
        this.mMapVideoViewPageSize = PER_PAGE_SIZE; // (per Page)

        // 처음 외부 현재보여줄 데이터 사이즈 세팅
        this.calcViewSize();
        this.notifyDataSetChanged();

        // 이미지 다운로드
        this.startVideoThumbImageDownload(0, this.mMapVideoViewTotalSize);
        // Only the first page's rows, indices 0 to mMapVideoViewTotalSize-1, are queued. Later
        // pages queue their images in refreshAddItem.
        this.startProfileImageDownload(0, this.mMapVideoViewTotalSize);

    }

    public void clearList()
    {
        if(this.mMapVideoThumbImageDownloader != null)
        {
            this.mMapVideoThumbImageDownloader.cancel();
            this.mMapVideoThumbImageDownloader = null;
        }

        if(this.mMapVideoUploaderProfileImageDownloader != null)
        {
            this.mMapVideoUploaderProfileImageDownloader.cancel();
            this.mMapVideoUploaderProfileImageDownloader = null;
        }

        if(!this.mMapVideoList.isEmpty())
        {
            this.mMapVideoList.clear();
            // Only the rows that were visible are reported removed, since getItemCount never
            // exposed the rest. The size is then reset so getItemCount returns 0.
            this.notifyItemRangeRemoved(0, this.mMapVideoViewTotalSize);
            this.mMapVideoViewTotalSize = 0;
        }
    }

    /**
     * Example with page size 20 and 45 items. On the first call, 0+20<45 gives 20 rows and page 1.
     * On the next, 20+20<45 gives 40 rows and page 2. On the third, 60<45 fails and the second
     * test (20>45) fails, so all 45 rows are shown. With 15 items, the first call goes straight to
     * the last branch and shows 15.
     */
    private void calcViewSize()
    {
        int viewSizeTmp = this.mMapVideoViewPage * this.mMapVideoViewPageSize;

        if(viewSizeTmp + this.mMapVideoViewPageSize < this.mMapVideoList.size())
        {
            this.mMapVideoViewTotalSize = viewSizeTmp + this.mMapVideoViewPageSize;
            this.mMapVideoViewPage++;
        }
        else if(viewSizeTmp - this.mMapVideoViewTotalSize >= 0 && viewSizeTmp - this.mMapVideoViewPageSize > this.mMapVideoList.size())
        {
            this.mMapVideoViewPage--;
        }
        else
        {
            this.mMapVideoViewTotalSize = this.mMapVideoList.size();
        }
    }

    /**
     * Does nothing once every item is visible. Otherwise it inserts just the newly exposed rows;
     * in the 45-item example, the second call inserts 20 rows starting at index 20. Images are
     * queued only for those new rows.
     */
    public void refreshAddItem()
    {
        if(this.mMapVideoViewTotalSize < this.mMapVideoList.size())
        {
            int startIndex = this.mMapVideoViewTotalSize;
            this.calcViewSize();
            int itemCount = this.mMapVideoViewTotalSize - startIndex;
            this.notifyItemRangeInserted(startIndex, itemCount);

            this.startVideoThumbImageDownload(startIndex, itemCount);
            this.startProfileImageDownload(startIndex, itemCount);
        }
     }

    /**
     * An index past the visible window removes the data silently, with no row notification,
     * because that row was never shown. An exception from the list, such as one from a negative
     * index, is swallowed.
     */
    public void removeItem(int index)
    {
        try
        {
            if(this.mMapVideoList.size()-1 >= index)
            {
                this.mMapVideoList.remove(index);
                if(index < this.mMapVideoViewTotalSize)
                {
                    this.mMapVideoViewTotalSize--;
                    this.notifyItemRemoved(index);
                }
            }
        }
        catch(Exception e){}
    }

    /**
     * The downloader stays paused while the batch is queued and is resumed afterwards. start+count
     * must not exceed the list size, or get throws.
     */
    public void startVideoThumbImageDownload(int start, int count)
    {
        this.mMapVideoThumbImageDownloader.paused();
        for (int i = start; i < start + count; i++)
        {
            // data 세팅
            VideoMarkerItem videoMarkerItem = this.mMapVideoList.get(i);

            // Items with no URL, or with a bitmap already stored, are skipped, so showing a row
            // again never downloads its image twice.
            if (videoMarkerItem.getVideoThumbUrl() != null && videoMarkerItem.getVideoThumbImage() == null)
            {
                this.mMapVideoThumbImageDownloader.addImage(videoMarkerItem, videoMarkerItem.getVideoThumbUrl());
            }
        }
        this.mMapVideoThumbImageDownloader.resume();
    }

    public void startProfileImageDownload(int start, int count)
    {
        this.mMapVideoUploaderProfileImageDownloader.paused();
        for (int i = start; i < start + count; i++)
        {
            // data 세팅
            VideoMarkerItem videoMarkerItem = this.mMapVideoList.get(i);

            if (videoMarkerItem.getVideoUploaderProfileImageUrl() != null && videoMarkerItem.getVideoUploaderProfileImage() == null)
            {
                this.mMapVideoUploaderProfileImageDownloader.addImage(videoMarkerItem, videoMarkerItem.getVideoUploaderProfileImageUrl());
            }
        }
        this.mMapVideoUploaderProfileImageDownloader.resume();
    }



    @Override
    public int getItemCount() { return this.mMapVideoViewTotalSize;}

    @Override
    public MapVideoAdapter.MapVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_video_list, parent, false);

        // 레이아웃 크기 세팅
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, parent.getResources().getDisplayMetrics());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));

        return new MapVideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MapVideoViewHolder viewholder, int position)
    {
        VideoMarkerItem videoMarkerItem = this.mMapVideoList.get(position);

        // 업로드 타입
        viewholder.mVideoUploadType.setVisibility(View.GONE);
        if(videoMarkerItem.getVideoUploadType() != null)
        {
            if(videoMarkerItem.getVideoUploadType().equals("youtube"))
            {
                viewholder.mVideoUploadType.setVisibility(View.VISIBLE);
                viewholder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_youtube_icon);
            }
            else if(videoMarkerItem.getVideoUploadType().equals("facebook"))
            {
                viewholder.mVideoUploadType.setVisibility(View.VISIBLE);
                viewholder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_facebook_icon);
            }
            else if(videoMarkerItem.getVideoUploadType().equals("twitter"))
            {
                viewholder.mVideoUploadType.setVisibility(View.VISIBLE);
                viewholder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_twitter_icon);
            }
            else if(videoMarkerItem.getVideoUploadType().equals("instagram"))
            {
                viewholder.mVideoUploadType.setVisibility(View.VISIBLE);
                viewholder.mVideoUploadType.setImageResource(R.drawable.search_result_video_thumbnail_instagram_icon);
            }
        }

        // 태그

        viewholder.mVideoCategorySights.setBackground(this.mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        // All five category chips are set to the off style first, so a recycled row never keeps
        // chips from its previous item.
        viewholder.mVideoCategorySightsText.setTextColor(this.mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        viewholder.mVideoCategoryPanorama.setBackground(this.mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        viewholder.mVideoCategoryPanoramaText.setTextColor(this.mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        viewholder.mVideoCategoryPerson.setBackground(this.mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        viewholder.mVideoCategoryPersonText.setTextColor(this.mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        viewholder.mVideoCategoryRestaurant.setBackground(this.mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        viewholder.mVideoCategoryRestaurantText.setTextColor(this.mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        viewholder.mVideoCategoryFree.setBackground(this.mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        viewholder.mVideoCategoryFreeText.setTextColor(this.mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));

        if(videoMarkerItem.getVideoUploadTag() != null)
        {
            String tag = videoMarkerItem.getVideoUploadTag();
            // Each check is an independent substring test on one tag string, so several chips can
            // light up together. For example, "sights,free" turns on both Sights and Free.
            if(tag.contains("sights"))
            {
                viewholder.mVideoCategorySights.setBackground(this.mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                viewholder.mVideoCategorySightsText.setTextColor(this.mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));

            }
            if(tag.contains("panorama"))
            {
                viewholder.mVideoCategoryPanorama.setBackground(this.mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                viewholder.mVideoCategoryPanoramaText.setTextColor(this.mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(tag.contains("person"))
            {
                viewholder.mVideoCategoryPerson.setBackground(this.mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                viewholder.mVideoCategoryPersonText.setTextColor(this.mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(tag.contains("restaurant"))
            {
                viewholder.mVideoCategoryRestaurant.setBackground(this.mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                viewholder.mVideoCategoryRestaurantText.setTextColor(this.mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(tag.contains("free"))
            {
                viewholder.mVideoCategoryFree.setBackground(this.mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                viewholder.mVideoCategoryFreeText.setTextColor(this.mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
        }

        // 비디오 썸네일
        if(videoMarkerItem.getVideoThumbImage() != null)
        {
            viewholder.mVideoThumbnail.setImageBitmap(videoMarkerItem.getVideoThumbImage());
        }
        else
        {
            // Both image views fall back to bundled defaults until the downloaded bitmaps are
            // stored and the row is redrawn.
            viewholder.mVideoThumbnail.setImageResource(R.drawable.video_default_thumbnail);
        }

        // 업로더 썸네일
        if(videoMarkerItem.getVideoUploaderProfileImage() != null)
        {
            viewholder.mUploaderThumbnail.setImageBitmap(videoMarkerItem.getVideoUploaderProfileImage());
        }
        else
        {
            viewholder.mUploaderThumbnail.setImageResource(R.drawable.profile_accpet_uploader);
        }

        // 비디오 타이틀
        viewholder.mVideoTitle.setText(videoMarkerItem.getVideoTitle());

        // 비디오 설명
        viewholder.mVideoDescription.setText(videoMarkerItem.getVideoDescription());

        // 업로더 이름
        viewholder.mUploaderName.setText(videoMarkerItem.getVideoUploaderName());

        // 비디오 조회수
        viewholder.mViewCount.setText(String.valueOf(videoMarkerItem.getVideoViewCount()));

        // 비디오 촬영 or 업로드 시간
        viewholder.mShootingTime.setText(getTimeDistance(viewholder, videoMarkerItem.getVideoShootingTime()));
    }

    /**
     * This has a side effect: it writes the unit label into the holder's mShootingTimePost. It
     * returns only the count, truncated by integer division. For example, an age of 2.5 times
     * TIME_DIFFRENT_HOUR is below TIME_DIFFRENT_DAY, so it yields "2" with the hour label.
     */
    private String getTimeDistance(MapVideoViewHolder holder, int data)
    {
        // Assumes the item time uses the same seconds-since-epoch unit as mCurrentTime. A time
        // later than mCurrentTime gives a negative age, which takes the first branch and yields 0
        // or a negative count.
        int time = this.mCurrentTime - data;

        if(time < StaticValue.TIME_DIFFRENT_HOUR)  // 1 시간 전
        {
            time = time / StaticValue.TIME_DIFFRENT_MINUTE;
            holder.mShootingTimePost.setText(this.mContext.getResources().getString(R.string.video_list_upload_time_post_minute_text));
        }
        else if(time < StaticValue.TIME_DIFFRENT_DAY)  // 하루 전
        {
            time = time / StaticValue.TIME_DIFFRENT_HOUR;
            holder.mShootingTimePost.setText(this.mContext.getResources().getString(R.string.video_list_upload_time_post_hour_text));
        }
        else if(time < StaticValue.TIME_DIFFRENT_WEEK)  // 일주일 전
        {
            time = time / StaticValue.TIME_DIFFRENT_DAY;
            holder.mShootingTimePost.setText(this.mContext.getResources().getString(R.string.video_list_upload_time_post_day_text));
        }
        else if(time< StaticValue.TIME_DIFFRENT_MONTH) // 1달 전
        {
            time = time / StaticValue.TIME_DIFFRENT_WEEK;
            holder.mShootingTimePost.setText(this.mContext.getResources().getString(R.string.video_list_upload_time_post_week_text));
        }
        else if(time < StaticValue.TIME_DIFFRENT_YEAR) // 1년
        {
            time = time / StaticValue.TIME_DIFFRENT_MONTH;
            holder.mShootingTimePost.setText(this.mContext.getResources().getString(R.string.video_list_upload_time_post_month_text));
        }
        else
        {
            time = time / StaticValue.TIME_DIFFRENT_YEAR;
            holder.mShootingTimePost.setText(this.mContext.getResources().getString(R.string.video_list_upload_time_post_year_text));
        }

        return String.valueOf(time);
    }



    /**
     * Non-static so that onClick can reach the adapter's listener and list.
     */
    public class MapVideoViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener
    {
        private ImageView               mVideoThumbnail;
        private ImageView               mVideoUploadType;
        private LinearLayout            mVideoCategorySights;
        private LinearLayout            mVideoCategoryPanorama;
        private LinearLayout            mVideoCategoryPerson;
        private LinearLayout            mVideoCategoryRestaurant;
        private LinearLayout            mVideoCategoryFree;
        private TextView                mVideoCategorySightsText;
        private TextView                mVideoCategoryPanoramaText;
        private TextView                mVideoCategoryPersonText;
        private TextView                mVideoCategoryRestaurantText;
        private TextView                mVideoCategoryFreeText;
        private TextView                mVideoTitle;
        private TextView                mVideoDescription;
        private ImageView               mUploaderThumbnail;
        private TextView                mUploaderName;
        private TextView                mViewCount;
        private TextView                mShootingTime;
        private TextView                mShootingTimePost;
        private ImageView               mVideoLocation;

        public MapVideoViewHolder(View itemView)
        {
            super(itemView);

            this.mVideoThumbnail = itemView.findViewById(R.id.map_video_list_thumbnail);
            this.mVideoUploadType = itemView.findViewById(R.id.map_video_list_upload_type);
            this.mVideoCategorySights = itemView.findViewById(R.id.map_video_list_category_sights);
            this.mVideoCategoryPanorama = itemView.findViewById(R.id.map_video_list_category_panorama);
            this.mVideoCategoryPerson = itemView.findViewById(R.id.map_video_list_category_person);
            this.mVideoCategoryRestaurant = itemView.findViewById(R.id.map_video_list_category_restaurant);
            this.mVideoCategoryFree = itemView.findViewById(R.id.map_video_list_category_free);

            this.mVideoCategorySightsText = itemView.findViewById(R.id.map_video_list_category_sights_text);
            this.mVideoCategoryPanoramaText = itemView.findViewById(R.id.map_video_list_category_panorama_text);
            this.mVideoCategoryPersonText = itemView.findViewById(R.id.map_video_list_category_person_text);
            this.mVideoCategoryRestaurantText = itemView.findViewById(R.id.map_video_list_category_restaurant_text);
            this.mVideoCategoryFreeText = itemView.findViewById(R.id.map_video_list_category_free_text);

            this.mVideoTitle = itemView.findViewById(R.id.map_video_list_title);
            this.mVideoDescription = itemView.findViewById(R.id.map_video_list_description);
            this.mUploaderThumbnail = itemView.findViewById(R.id.map_video_list_uploader_thumbnail);
            this.mUploaderName = itemView.findViewById(R.id.map_video_list_uploader_name);
            this.mViewCount = itemView.findViewById(R.id.map_video_list_view_count);
            this.mShootingTime = itemView.findViewById(R.id.map_video_list_shooting_time);
            this.mShootingTimePost = itemView.findViewById(R.id.map_video_list_shooting_time_post);
            this.mVideoLocation = itemView.findViewById(R.id.map_video_list_location_button);

            // The row view also routes taps here, but onClick acts only on the thumbnail and
            // location-button ids.
            this.mVideoLocation.setOnClickListener(this);
            this.mVideoThumbnail.setOnClickListener(this);
            itemView.setOnClickListener(this);

            this.mVideoCategorySightsText.setSelected(true);
            this.mVideoCategoryPanoramaText.setSelected(true);
            this.mVideoCategoryPersonText.setSelected(true);
            this.mVideoCategoryRestaurantText.setSelected(true);
            this.mVideoCategoryFreeText.setSelected(true);
            this.mVideoTitle.setSelected(true);
            this.mVideoDescription.setSelected(true);
            this.mUploaderName.setSelected(true);
        }

        @Override
        public void onClick(View v)
        {
            if(MapVideoAdapter.this.mMapVideoListener != null)
            {
                // A holder whose row has been removed, or whose position is not yet laid out,
                // reports NO_POSITION, and the tap is ignored.
                if(getAdapterPosition() == RecyclerView.NO_POSITION)
                {
                    return;
                }
                switch(v.getId())
                {
                    case R.id.map_video_list_thumbnail:
                    {
                        // The adapter position can index the full list directly, because the
                        // visible rows are always its first entries.
                        MapVideoAdapter.this.mMapVideoListener.onVideoItemClick(mMapVideoList.get(getAdapterPosition()));
                    }
                    break;

                    case R.id.map_video_list_location_button:
                    {
                        MapVideoAdapter.this.mMapVideoListener.onVideoLocationClick(mMapVideoList.get(getAdapterPosition()));
                    }
                    break;
                }
            }
            else
            {
                // Taps are only logged when no listener was supplied.
                LogManager.error("Search map listener is null");
            }
        }
    }
}
