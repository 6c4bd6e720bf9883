/*
 * Shows a user's uploaded videos in a RecyclerView that grows one page at a time, fetches
 * thumbnails in the background and lets one row at a time expand to show a map marker at the
 * video's location. The adapter keeps the full item list but reports only
 * mProfileVideoUploadViewTotalSize rows: updateList shows the first page and refreshAddItem
 * reveals the next, and each queues thumbnail downloads whose results come back through
 * onReceived. Every created holder is also kept in a list, so onPause, onResume,
 * foldExpandableChild and refreshItemProgress can reach rows directly. Each holder's MapView
 * reports to onMapReady, which binds the row again; clicks go out through
 * ProfileVideoUploadListener, and onPreOpen draws the marker as a row expands. updateList must run
 * before refreshAddItem, because only it creates the downloader.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientGetImage;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The adapter is itself the download listener, so finished thumbnails arrive in onReceived.
 */
public class ProfileVideoUploadAdapter extends RecyclerView.Adapter<ProfileVideoUploadAdapter.ProfileVideoUploadViewHolder>
        implements HttpClientGetImage.OnImageDownloadListener
{
    /**
     * Used to read the category highlight color in onBindViewHolder.
     */
    private Context mContext;
    /**
     * Inflates marker views in onPreOpen; onCreateViewHolder uses the parent's inflater instead.
     */
    private LayoutInflater mInflater;

    /**
     * May be null; onClick checks for that, onOpened does not.
     */
    private ProfileVideoUploadListener mProfileVideoUploadListener;
    /**
     * Holds every item, including those not shown yet; only the first
     * mProfileVideoUploadViewTotalSize of them are rows.
     */
    private ArrayList<ProfileVideoUploadItem> mProfileVideoUploadList = new ArrayList<ProfileVideoUploadItem>();
    /**
     * Gets each holder made in onCreateViewHolder; clearList does not empty it, so it can hold
     * holders that are no longer on screen.
     */
    private ArrayList<ProfileVideoUploadViewHolder> mProfileVideoUploadHolderList = new ArrayList<ProfileVideoUploadViewHolder>();

    /**
     * Null until updateList, and null again after clearList.
     */
    private HttpClientGetImage mProfileVideoUploadThumbDownloader;

    /**
     * Number of full pages calcViewSize has added since the last updateList.
     */
    private int mProfileVideoUploadViewPage;
    private int mProfileVideoUploadViewPageSize;
    /**
     * Number of rows shown; getItemCount returns it.
     */
    private int mProfileVideoUploadViewTotalSize;

    /**
     * The listener may be null here and set later through setProfileVideoUploadListener.
     */
    public ProfileVideoUploadAdapter(Context paramContext, ProfileVideoUploadListener paramProfileVideoUploadListener)
    {
        this.mContext = paramContext;
        this.mProfileVideoUploadListener = paramProfileVideoUploadListener;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Pauses and resumes thumbnail downloading and the holders' map views along with the screen.
     * Downloading is left alone before updateList has created a downloader.
     */
    public void onPause()
    {
        if(this.mProfileVideoUploadThumbDownloader != null)
        {
            this.mProfileVideoUploadThumbDownloader.paused();
        }
        for(ProfileVideoUploadViewHolder holder : this.mProfileVideoUploadHolderList)
        {
            holder.expandableLayoutChildVideoMapView.onPause();
        }
    }

    public void onResume()
    {
        if(this.mProfileVideoUploadThumbDownloader != null)
        {
            this.mProfileVideoUploadThumbDownloader.resume();
        }
        for(ProfileVideoUploadViewHolder holder : this.mProfileVideoUploadHolderList)
        {
            holder.expandableLayoutChildVideoMapView.onResume();
        }
    }

    /**
     * paramObj is the item queued in startVideoThumbImageDownload, handed back with its bitmap.
     * The bitmap goes to the first item with the same video id, and only that row is bound again;
     * a result whose id no item has is dropped.
     */
    @Override
    public void onReceived(Object paramObj, Bitmap paramBitmap)
    {
        if((paramObj != null) && (paramBitmap != null))
        {
            ProfileVideoUploadItem videoUploadItem = (ProfileVideoUploadItem) paramObj;
            // 다운로드 완료된 비디오 썸네일 이미지를 해당 아이템에 갱신
            int uploadListSize = this.mProfileVideoUploadList.size();

            for(int addCount = 0; addCount < uploadListSize; addCount++)
            {
                if(this.mProfileVideoUploadList.get(addCount).getVideoId() == videoUploadItem.getVideoId())
                {
                    this.mProfileVideoUploadList.get(addCount).setVideoThumbImage(paramBitmap);
                    notifyItemChanged(addCount);
                    break;
                }
            }
        }
    }

    public void setProfileVideoUploadListener(ProfileVideoUploadListener paramProfileVideoUploadListener)
    {
        this.mProfileVideoUploadListener = paramProfileVideoUploadListener;
    }

    public void updateList(ArrayList<ProfileVideoUploadItem> paramList)
    {
        // Removes the old rows and cancels the previous downloader before a new one is made.
        this.clearList();

        this.mProfileVideoUploadThumbDownloader = new HttpClientGetImage(this);

        this.mProfileVideoUploadList.addAll(paramList);

        // The page count must start at 0 so calcViewSize reveals the first page.
        this.mProfileVideoUploadViewPage = 0;
        this.mProfileVideoUploadViewPageSize = StaticValue.INT_LIST_REFRESH_PAGE_SIZE;

        // With a page size of 10 and 25 items, this shows 10 rows and sets the page count to 1.
        calcViewSize();
        notifyDataSetChanged();

        // Only the rows now shown get their thumbnails queued.
        startVideoThumbImageDownload(0, getItemCount()); // 비디오 썸네일 다운로드 시작
    }

    public void clearList()
    {
        if(this.mProfileVideoUploadThumbDownloader != null)
        {
            this.mProfileVideoUploadThumbDownloader.cancel();
            this.mProfileVideoUploadThumbDownloader = null;
        }
        if(this.mProfileVideoUploadList.isEmpty() == false)
        {
            this.mProfileVideoUploadList.clear();
            // The removal is reported for every shown row from the top. The shown total and the
            // page size are then zeroed until updateList sets them again.
            int removedCount = this.mProfileVideoUploadViewTotalSize;
            this.mProfileVideoUploadViewTotalSize = 0;
            notifyItemRangeRemoved(0, removedCount);
            this.mProfileVideoUploadViewPageSize = 0;
        }
    }

    /**
     * Grows the shown count by one page, or to the whole list when less than a full page is left.
     * Traced with page size 10 and 25 items: the first call gives 10 (page 1), the next gives 20
     * (page 2), and the third finds 20 + 10 not below 25 and shows all 25. With 5 items the first
     * call already shows 5 and leaves the page count at 0.
     */
    private void calcViewSize()
    {
        // Rows covered by the pages added so far.
        int tempViewTotalSize = this.mProfileVideoUploadViewPage * this.mProfileVideoUploadViewPageSize;

        if(tempViewTotalSize + this.mProfileVideoUploadViewPageSize < this.mProfileVideoUploadList.size())
        {
            this.mProfileVideoUploadViewTotalSize = tempViewTotalSize + this.mProfileVideoUploadViewPageSize;
            this.mProfileVideoUploadViewPage++;
        }
        else
        {
            // This branch runs only when those pages reach at least the shown count and end more
            // than one page past the list size; it lowers the page count and leaves the shown
            // count as it is.
            if((tempViewTotalSize - this.mProfileVideoUploadViewTotalSize >= 0 &&
                    tempViewTotalSize - this.mProfileVideoUploadViewPageSize > this.mProfileVideoUploadList.size()))
            {
                this.mProfileVideoUploadViewPage--;
            }
            else
            {
                this.mProfileVideoUploadViewTotalSize = this.mProfileVideoUploadList.size();
            }
        }
    }

    /**
     * Does nothing once every item is shown. Otherwise the new rows are the difference in shown
     * count; for example 20 rising to 25 inserts 5 rows at position 20 and queues their
     * thumbnails.
     */
    public void refreshAddItem()
    {
        if(this.mProfileVideoUploadViewTotalSize < this.mProfileVideoUploadList.size())
        {
            int addStartPositionTemp = this.mProfileVideoUploadViewTotalSize;
            calcViewSize();
            int addViewSize = this.mProfileVideoUploadViewTotalSize - addStartPositionTemp;
            notifyItemRangeInserted(addStartPositionTemp, addViewSize);

            startVideoThumbImageDownload(addStartPositionTemp, addViewSize); // 비디오 썸네일 다운로드 시작
        }
    }

    /**
     * A zero total is skipped, which keeps the percentage from dividing by zero.
     */
    public void refreshItemProgress(int paramVideoId, long paramCurrentBytes, long paramTotalBytes)
    {
        if((paramTotalBytes != 0) && (this.mProfileVideoUploadList != null) && (this.mProfileVideoUploadHolderList != null))
        {
            int i = 0;

            // id와 status가 ing인 페이지(i) 찾기
            for(; i < this.mProfileVideoUploadList.size(); i++)
            {
                // Matches on the upload id, not the video id, and only items whose status is
                // "ing".
                if(this.mProfileVideoUploadList.get(i).getVideoUploadId() == paramVideoId
                        && "ing".equals(this.mProfileVideoUploadList.get(i).getUploadStatus()))
                {
                    break;
                }
            }

            // When no uploading item has this id, i equals the list size and no holder is at it.
            // Holders kept from an earlier showing of the list have no position, so only the
            // row on screen moves.
            for(ProfileVideoUploadViewHolder holder : this.mProfileVideoUploadHolderList)
            {
                if(holder.getAdapterPosition() == i)
                {
                    LogManager.debug(("i : " + i) + ", id : " + paramVideoId + ", percent : " + paramCurrentBytes * 100 / paramTotalBytes);
                    // The long arithmetic keeps large byte counts from overflowing before the
                    // divide; 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
                    holder.mVideoProgressBar.setProgress((int) (paramCurrentBytes * 100 / paramTotalBytes));
                }
            }
        }
    }

    /**
     * Only rows inside the shown range shrink the shown count and send a removal notice. Any exception here
     * is swallowed, leaving the list as far as the loop got.
     */
    public void removeItem(int uploadId)
    {
        try
        {
            // The size is read on each pass because a removal shortens the list.
            for(int i = 0; i < this.mProfileVideoUploadList.size(); i++)
            {
                if(this.mProfileVideoUploadList.get(i).getVideoUploadId() == uploadId)
                {
                    // Items after this one shift up by one; an item at or past the shown count is
                    // not a row, so only the list shrinks.
                    this.mProfileVideoUploadList.remove(i);
                    if(i < this.mProfileVideoUploadViewTotalSize)
                    {
                        this.mProfileVideoUploadViewTotalSize--;
                        notifyItemRemoved(i);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Needs a downloader, so updateList must have run, and startPosition + itemAddCount must not
     * pass the list size, or get throws.
     */
    public void startVideoThumbImageDownload(int startPosition, int itemAddCount)
    {
        // Downloading is paused while the batch is queued and resumed once it is all added.
        this.mProfileVideoUploadThumbDownloader.paused();

        for(int addCount = startPosition; addCount < startPosition + itemAddCount; addCount++)
        {
            ProfileVideoUploadItem profileVideoUploadItem = this.mProfileVideoUploadList.get(addCount);

            // Items without a URL, or already holding a bitmap, are skipped, so rows shown again
            // are not fetched twice.
            if((profileVideoUploadItem.getVideoThumbUrl() != null) && (profileVideoUploadItem.getVideoThumbImage() == null))
            {
                // The item goes in as the tag that onReceived gets back to find its row.
                this.mProfileVideoUploadThumbDownloader.addImage(profileVideoUploadItem, profileVideoUploadItem.getVideoThumbUrl());
            }
        }

        this.mProfileVideoUploadThumbDownloader.resume();
    }

    /**
     * Called from onMapReady to bind the row again at its current position now that the map
     * exists. A holder with no position (NO_POSITION is -1), or one past the list, is skipped.
     */
    public void startMapReady(ProfileVideoUploadViewHolder holder)
    {
        if((holder.getAdapterPosition() >= 0) && (holder.getAdapterPosition() < this.mProfileVideoUploadList.size()))
        {
            onBindViewHolder(holder, holder.getAdapterPosition());
        }
    }

    //    <== Expandable List View

    public void foldExpandableChild()
    {
        // Collapses every kept holder's layout but leaves the items' expandable status alone;
        // onClick updates that.
        for(int i = 0; i < this.mProfileVideoUploadHolderList.size(); i++)
        {
            // 펼쳐진 항목 접기
            if(this.mProfileVideoUploadHolderList.get(i).expandableLayoutChild.isExpanded())
            {
                this.mProfileVideoUploadHolderList.get(i).expandableLayoutChild.setExpanded(false);
            }
        }
    }

    //    Expandable List View ==>

    @Override
    public int getItemCount()
    {
        // The shown count, not the list size, so RecyclerView sees only revealed pages.
        return this.mProfileVideoUploadViewTotalSize;
    }

    /**
     * One row: handles its own clicks, the expand animation callbacks and its map becoming ready.
     */
    public class ProfileVideoUploadViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, ExpandableLayoutListener, OnMapReadyCallback
    {
        private TextView mVideoTitle;
        private ImageView mVIdeoPlay;
        private ImageView mVideoLocation;
        private ProgressBar mVideoProgressBar;
        private ImageView mVideoThumbnail;
        private ImageView mVideoType;
        private TextView mVideoDescription;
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
        /**
         * The four category arrays line up by index: sights, panorama, person, restaurant, free.
         */
        private LinearLayout[] mVideoCategoryButtons;
        private TextView[] mVideoCategoryTexts;
        private Drawable[] mVideoCategoryOffBackgrounds;
        private ColorStateList[] mVideoCategoryOffTextColors;
        private ImageView mVideoDelete;

        public ExpandableLinearLayout expandableLayoutChild;
        private MapView expandableLayoutChildVideoMapView;
        private GoogleMap mVideoGoogleMap;
        /**
         * Position of the item this holder last bound or expanded; onPreOpen and onOpened read it.
         */
        private int mListIndex;

        public ProfileVideoUploadViewHolder(View paramView)
        {
            super(paramView);

            // find upload list item
            this.mVideoTitle = paramView.findViewById(R.id.profile_video_management_upload_video_title);
            this.mVIdeoPlay = paramView.findViewById(R.id.profile_video_management_upload_play_button);
            this.mVideoLocation = paramView.findViewById(R.id.profile_video_management_upload_location_button);

            this.mVideoProgressBar = paramView.findViewById(R.id.profile_video_management_upload_video_progress);
            this.mVideoThumbnail = paramView.findViewById(R.id.profile_video_management_upload_video_thumbnail);
            this.mVideoType = paramView.findViewById(R.id.profile_video_management_upload_video_type);
            this.mVideoDescription = paramView.findViewById(R.id.profile_video_management_upload_video_description);
            this.mVideoCategorySights = paramView.findViewById(R.id.profile_video_management_upload_category_sights);
            this.mVideoCategoryPanorama = paramView.findViewById(R.id.profile_video_management_upload_category_panorama);
            this.mVideoCategoryPerson = paramView.findViewById(R.id.profile_video_management_upload_category_person);
            this.mVideoCategoryRestaurant = paramView.findViewById(R.id.profile_video_management_upload_category_restaurant);
            this.mVideoCategoryFree = paramView.findViewById(R.id.profile_video_management_upload_category_free);
            this.mVideoCategorySightsText = paramView.findViewById(R.id.profile_video_management_upload_category_sights_text);
            this.mVideoCategoryPanoramaText = paramView.findViewById(R.id.profile_video_management_upload_category_panorama_text);
            this.mVideoCategoryPersonText = paramView.findViewById(R.id.profile_video_management_upload_category_person_text);
            this.mVideoCategoryRestaurantText = paramView.findViewById(R.id.profile_video_management_upload_category_restaurant_text);
            this.mVideoCategoryFreeText = paramView.findViewById(R.id.profile_video_management_upload_category_free_text);
            this.mVideoDelete = paramView.findViewById(R.id.profile_video_management_upload_delete_button);

            this.mVideoCategoryButtons = new LinearLayout[]{this.mVideoCategorySights, this.mVideoCategoryPanorama, this.mVideoCategoryPerson, this.mVideoCategoryRestaurant, this.mVideoCategoryFree};
            this.mVideoCategoryTexts = new TextView[]{this.mVideoCategorySightsText, this.mVideoCategoryPanoramaText, this.mVideoCategoryPersonText, this.mVideoCategoryRestaurantText, this.mVideoCategoryFreeText};
            this.mVideoCategoryOffBackgrounds = new Drawable[this.mVideoCategoryButtons.length];
            this.mVideoCategoryOffTextColors = new ColorStateList[this.mVideoCategoryTexts.length];
            // Saves each category's background and text color from the layout before any binding,
            // so onBindViewHolder can restore them on a reused holder before highlighting.
            for(int i = 0; i < this.mVideoCategoryButtons.length; i++)
            {
                this.mVideoCategoryOffBackgrounds[i] = this.mVideoCategoryButtons[i].getBackground();
                this.mVideoCategoryOffTextColors[i] = this.mVideoCategoryTexts[i].getTextColors();
            }

            this.expandableLayoutChild = paramView.findViewById(R.id.profile_video_upload_expandable_layout_child);
            this.expandableLayoutChildVideoMapView = paramView.findViewById(R.id.profile_video_upload_expandable_layout_google_map);

            this.expandableLayoutChild.setInRecyclerView(false);

            this.expandableLayoutChild.setListener(this);
            this.expandableLayoutChild.setDuration(150);

            // deploy google map view
            this.expandableLayoutChildVideoMapView.onCreate(null);
            this.expandableLayoutChildVideoMapView.onResume();
            this.expandableLayoutChildVideoMapView.getMapAsync(this);

            // add click listener for list item
            paramView.setOnClickListener(this);
            this.mVideoThumbnail.setOnClickListener(this);
            this.mVIdeoPlay.setOnClickListener(this);
            this.mVideoLocation.setOnClickListener(this);
            this.mVideoDelete.setOnClickListener(this);

            this.mVideoTitle.setSelected(true);
            this.mVideoDescription.setSelected(true);
            this.mVideoCategorySightsText.setSelected(true);
            this.mVideoCategoryPersonText.setSelected(true);
            this.mVideoCategoryPanoramaText.setSelected(true);
            this.mVideoCategoryRestaurantText.setSelected(true);
            this.mVideoCategoryFreeText.setSelected(true);
        }

        @Override
        public void onClick(View paramView)
        {
            // Interface 이용하여 보이기
            if (ProfileVideoUploadAdapter.this.mProfileVideoUploadListener != null)
            {
                if (ProfileVideoUploadAdapter.this.mProfileVideoUploadList != null)
                {
                    // A holder being removed or not yet laid out has no position; returning here
                    // avoids get(-1).
                    if (this.getAdapterPosition() == RecyclerView.NO_POSITION)
                    {
                        return;
                    }
                    switch (paramView.getId())
                    {
                        case R.id.profile_video_management_upload_video_thumbnail:
                        case R.id.profile_video_management_upload_play_button:
                            // Button clicks look up the item by adapter position, and expanding
                            // refreshes mListIndex from it.
                            ProfileVideoUploadAdapter.this.mProfileVideoUploadListener.onUploadItemClick(mProfileVideoUploadList.get(this.getAdapterPosition()));
                            break;
                        case R.id.profile_video_management_upload_location_button:
                            ProfileVideoUploadAdapter.this.mProfileVideoUploadListener.onUploadLocationClick(mProfileVideoUploadList.get(this.getAdapterPosition()));
                            break;
                        case R.id.profile_video_management_upload_delete_button:
                            ProfileVideoUploadAdapter.this.mProfileVideoUploadListener.onUploadDeleteClick(mProfileVideoUploadList.get(this.getAdapterPosition()));
                            break;
                        // Any other view, in practice the row itself, toggles the expanded map.
                        default:
                            // 맵지도가 보여져야 버튼이 동작!
                            if (this.mVideoGoogleMap != null && this.getAdapterPosition() != RecyclerView.NO_POSITION)
                            {
                                this.mListIndex = this.getAdapterPosition();
                                // Expandable View 보이기
                                if (ProfileVideoUploadAdapter.this.mProfileVideoUploadList.get(this.mListIndex).getExpandableStatus() == false)
                                {
                                    // Other rows are folded first so that only this one ends up
                                    // open.
                                    foldExpandableChild();

                                    this.expandableLayoutChild.toggle();

                                    // ExpandableView 보이는 지에 대한 Boolean 설정
                                    for(int i = 0; i < ProfileVideoUploadAdapter.this.mProfileVideoUploadViewTotalSize; i++)
                                    {
                                        if (ProfileVideoUploadAdapter.this.mProfileVideoUploadList.get(i).getExpandableStatus() == true)
                                        {
                                            if(i != this.mListIndex)
                                            {
                                                ProfileVideoUploadAdapter.this.mProfileVideoUploadList.get(i).setExpandableStatus(false);
                                            }
                                        }
                                    }

                                    ProfileVideoUploadAdapter.this.mProfileVideoUploadList.get(this.mListIndex).setExpandableStatus(true);
                                }
                                else
                                {
                                    // The row was open, so toggling closes it and its flag is
                                    // cleared.
                                    this.expandableLayoutChild.toggle();
                                    ProfileVideoUploadAdapter.this.mProfileVideoUploadList.get(this.mListIndex).setExpandableStatus(false);
                                }
                            }
                            break;
                    }
                }
                else
                {
                    LogManager.error("Search map list is null");
                }
            }
            else
            {
                LogManager.error("Search map listener is null");
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap)
        {
            LogManager.error("onMapReady");

            // Maps must be initialized before onPreOpen builds marker icons with
            // BitmapDescriptorFactory.
            MapsInitializer.initialize(FacebookSdk.getApplicationContext());

            this.mVideoGoogleMap = googleMap;

            this.mVideoGoogleMap.getUiSettings().setAllGesturesEnabled(false); // Android Map UI SDK 상에서 모든 제스처 막기.
            this.mVideoGoogleMap.getUiSettings().setMapToolbarEnabled(false); // Android Map UI SDK 상에서 표출되는 Toolbar 기능 막기.

            // The camera waits at 0,0 and zoom 15 until a row opens and moves it.
            this.mVideoGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0, 0.0), 15));

            this.expandableLayoutChildVideoMapView.setClickable(false); // 아이템 클릭 불가 구간으로 만들기

            // Binds this row again so its stored expanded state is applied now that the map
            // exists.
            startMapReady(this);
        }

        //      expandable view listener
        @Override
        public void onAnimationStart()
        {

        }

        @Override
        public void onAnimationEnd()
        {

        }

        @Override
        public void onPreOpen()
        {
            // The index is checked against the list size, since items may have been removed after
            // it was stored.
            if (this.mVideoGoogleMap != null && mProfileVideoUploadList.size() > mListIndex)
            {
                ProfileVideoUploadItem uploadItem = ProfileVideoUploadAdapter.this.mProfileVideoUploadList.get(this.mListIndex);

                // 기존 마커 & 트랙 지우기
                this.mVideoGoogleMap.clear();

                this.mVideoGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0, 0.0), 15));

                // move google camera to video location
                LatLng screenCenter = new LatLng(uploadItem.getVideoLatitude(), uploadItem.getVideoLongitude());
                this.mVideoGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(screenCenter, 15));

                // thumbnail 이미지 넣을 화면 가져오기(동그란 이미지)
                View markerView = ProfileVideoUploadAdapter.this.mInflater.inflate(R.layout.view_map_video_solo_marker, null);
                CircleImageView circleThumbnailImage = markerView.findViewById(R.id.map_solo_marker_first_thumbnail);
                // If the thumbnail has not arrived yet the bitmap is null and the circle stays
                // empty.
                circleThumbnailImage.setImageBitmap(uploadItem.getVideoThumbImage());

                // 이미지를 액자로 사용할 화면 가져오기
                Bitmap iconBitmap = getBitmapFromView(markerView);

                // Anchor values are fractions of the icon's width and height: the point 39% across
                // and 98% down sits on the video's coordinates.
                float iconAnchorX = 0.39f; // 마커 이미지 내 앵커 위치
                float iconAnchorY = 0.98f;

                if (iconBitmap != null)
                {
                    this.mVideoGoogleMap.addMarker
                            (
                                    new MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromBitmap(iconBitmap))
                                            .position(new LatLng(uploadItem.getVideoLatitude(), uploadItem.getVideoLongitude()))
                                            .anchor(iconAnchorX, iconAnchorY)
                            );
                }
            }
        }

        @Override
        public void onPreClose()
        {

        }

        @Override
        public void onOpened()
        {
            // Runs once opening ends; unlike onClick, it does not check the listener for null.
            ProfileVideoUploadAdapter.this.mProfileVideoUploadListener.onVideoUploadExpandChild(this.mListIndex);
        }

        @Override
        public void onClosed()
        {

        }
    }

    /**
     * Turns a view that is not attached to a window into a bitmap: passing UNSPECIFIED, a spec of
     * size 0, lets the view take its natural size; it is laid out at the origin and drawn into an
     * ARGB_8888 bitmap of that size. A null view gives null; a zero width or height makes
     * createBitmap throw IllegalArgumentException.
     */
    private Bitmap getBitmapFromView(View paramView)
    {
        Bitmap returnedBitmap = null;

        if(paramView != null)
        {
            // Define a bitmap with the same size as the view
            paramView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            paramView.layout(0, 0, paramView.getMeasuredWidth(), paramView.getMeasuredHeight());

            paramView.buildDrawingCache();

            returnedBitmap = Bitmap.createBitmap(paramView.getMeasuredWidth(), paramView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(returnedBitmap);
            // The background is painted onto the canvas before the view itself.
            Drawable backgroundDrawable = paramView.getBackground();
            if (backgroundDrawable != null)
            {
                backgroundDrawable.draw(canvas);
            }
            paramView.draw(canvas);
        }

        // return the bitmap
        return returnedBitmap;
    }

    /**
     * 목록 아이템의 클릭 및 확장 이벤트를 전달한다.
     */
    public interface ProfileVideoUploadListener
    {
        /**
         * Sent for a thumbnail or play button click, with the row's item.
         */
        void onUploadItemClick(ProfileVideoUploadItem paramProfileVideoUploadItem);

        void onUploadLocationClick(ProfileVideoUploadItem paramProfileVideoUploadItem);

        void onUploadDeleteClick(ProfileVideoUploadItem paramProfileVideoUploadItem);

        // Expandable List
        void onVideoUploadExpandChild(int listIndex);
    }

    /**
     * Inflates with the parent but not attached to it, and records the holder for onPause,
     * onResume, folding and progress updates.
     */
    @Override
    public ProfileVideoUploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View paramView = inflater.inflate(R.layout.item_profile_video_management_upload_list, parent, false);

        ProfileVideoUploadViewHolder holder = new ProfileVideoUploadViewHolder(paramView);
        mProfileVideoUploadHolderList.add(holder);
        return holder;
    }

    // 텍스트 내용을 홀더 클래스 필드에 넣기
    @Override
    public void onBindViewHolder(final ProfileVideoUploadViewHolder paramViewHolder, final int paramPosition)
    {

        //아이템에서 세팅한 값을 view holder에 set해준다.
        final ProfileVideoUploadItem uploadItem = this.mProfileVideoUploadList.get(paramPosition);

        paramViewHolder.mVideoTitle.setText(uploadItem.getVideoTitle());
        paramViewHolder.mVideoDescription.setText(uploadItem.getVideoDescription());

        // transfer to video type icon
        paramViewHolder.mVideoType.setVisibility(View.VISIBLE);
        if (uploadItem.getVideoType().equals("heimdall") == true)
        {
            paramViewHolder.mVideoType.setVisibility(View.GONE);
        }
        else if (uploadItem.getVideoType().equals("youtube") == true)
        {
            paramViewHolder.mVideoType.setImageResource(R.drawable.search_result_video_thumbnail_youtube_icon);
        }
        else if (uploadItem.getVideoType().equals("facebook") == true)
        {
            paramViewHolder.mVideoType.setImageResource(R.drawable.search_result_video_thumbnail_facebook_icon);
        }
        else if (uploadItem.getVideoType().equals("instagram") == true)
        {
            paramViewHolder.mVideoType.setImageResource(R.drawable.search_result_video_thumbnail_instagram_icon);
        }
        else if (uploadItem.getVideoType().equals("twitter") == true)
        {
            paramViewHolder.mVideoType.setImageResource(R.drawable.search_result_video_thumbnail_twitter_icon);
        }

        // Restores the saved look of each category so a reused holder does not keep another item's
        // highlights.
        for(int i = 0; i < paramViewHolder.mVideoCategoryButtons.length; i++)
        {
            paramViewHolder.mVideoCategoryButtons[i].setBackgroundDrawable(paramViewHolder.mVideoCategoryOffBackgrounds[i]);
            paramViewHolder.mVideoCategoryTexts[i].setTextColor(paramViewHolder.mVideoCategoryOffTextColors[i]);
        }

        // 카테고리 체크 [리스트 객체에서 가져오기]
        if (uploadItem.getVideoCategory() != null)
        {
            if (uploadItem.getVideoCategory().contains("sights") == true)
            {
                paramViewHolder.mVideoCategorySights.setBackgroundResource(R.drawable.category_small_button_on);
                paramViewHolder.mVideoCategorySightsText.setTextColor(this.mContext.getResources().getColor(R.color.profile_video_management_upload_category_enable_color));
            }

            if (uploadItem.getVideoCategory().contains("panorama") == true)
            {
                paramViewHolder.mVideoCategoryPanorama.setBackgroundResource(R.drawable.category_small_button_on);
                paramViewHolder.mVideoCategoryPanoramaText.setTextColor(this.mContext.getResources().getColor(R.color.profile_video_management_upload_category_enable_color));
            }

            if (uploadItem.getVideoCategory().contains("person") == true)
            {
                paramViewHolder.mVideoCategoryPerson.setBackgroundResource(R.drawable.category_small_button_on);
                paramViewHolder.mVideoCategoryPersonText.setTextColor(this.mContext.getResources().getColor(R.color.profile_video_management_upload_category_enable_color));
            }

            if (uploadItem.getVideoCategory().contains("restaurant") == true)
            {
                paramViewHolder.mVideoCategoryRestaurant.setBackgroundResource(R.drawable.category_small_button_on);
                paramViewHolder.mVideoCategoryRestaurantText.setTextColor(this.mContext.getResources().getColor(R.color.profile_video_management_upload_category_enable_color));
            }

            if (uploadItem.getVideoCategory().contains("free") == true)
            {
                paramViewHolder.mVideoCategoryFree.setBackgroundResource(R.drawable.category_small_button_on);
                paramViewHolder.mVideoCategoryFreeText.setTextColor(this.mContext.getResources().getColor(R.color.profile_video_management_upload_category_enable_color));
            }
        }

        // A bitmap is shown only when there is both a URL and a downloaded image; otherwise the
        // default thumbnail.
        if((uploadItem.getVideoThumbUrl() != null) && (uploadItem.getVideoThumbImage() != null))
        {
            paramViewHolder.mVideoThumbnail.setImageBitmap(uploadItem.getVideoThumbImage());
        }
        else
        {
            paramViewHolder.mVideoThumbnail.setImageResource(R.drawable.video_default_thumbnail);
        }

        // An empty status shows a full bar; for other statuses the bar keeps its current value
        // until refreshItemProgress changes it.
        if (uploadItem.getUploadStatus().equals("") == true)
        {
            paramViewHolder.mVideoProgressBar.setProgress(100);
        }

        paramViewHolder.mListIndex = paramPosition;

        // Expendable 리스트 아이템 보이기
        paramViewHolder.expandableLayoutChild.setExpanded(mProfileVideoUploadList.get(paramViewHolder.mListIndex).getExpandableStatus());
    }
}
