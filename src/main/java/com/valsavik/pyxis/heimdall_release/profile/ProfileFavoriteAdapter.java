/*
 * Shows a paged RecyclerView list of favorite video items. Each row has a title, a description,
 * the uploader, category highlights, a source-type icon, downloaded thumbnail and uploader images,
 * and a collapsible static Google map. updateList loads the data and exposes one page of rows,
 * refreshAddItem exposes further pages, and both queue image downloads for the newly exposed rows.
 * The download callbacks store each bitmap on the matching item and rebind that row. Each holder
 * owns a MapView whose ready callback rebinds the row, and tapping a row folds any other open row
 * and opens its own map with a marker at the item's coordinates. The host must forward onPause and
 * onResume, and clicks and finished expansions are reported through ProfileFavoriteListener.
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
 * RecyclerView sees only the first mProfileFavoriteViewTotalSize entries of mProfileFavoriteList,
 * and the rest stay hidden until refreshAddItem exposes them. Expansion state lives on each item,
 * not on the holder, so it survives recycling.
 */
public class ProfileFavoriteAdapter extends RecyclerView.Adapter<ProfileFavoriteAdapter.ProfileFavoriteViewHolder> {
    private Context mContext;
    private ProfileFavoriteListener mProfileFavoriteListener;
    /**
     * Every holder made in onCreateViewHolder is appended here, so lifecycle forwarding and
     * folding reach the MapViews and expandable layouts of all created holders, bound or not.
     */
    private ArrayList<ProfileFavoriteViewHolder> mProfileFavoriteHolderList;

    // Paging
    private int mProfileFavoriteViewPage;
    /**
     * The page field counts pages exposed so far, the total size is the row count given by
     * getItemCount, and the page size comes from StaticValue; calcViewSize keeps the three in
     * step.
     */
    private int mProfileFavoriteViewTotalSize;
    private int mProfileFavoriteViewPageSize;

    // Map Solo Marker Inflater
    private LayoutInflater mInflater;

    /**
     * Both downloaders are created fresh in updateList and set to null in clearList, so the
     * download start methods and refreshAddItem must only run after updateList.
     */
    private HttpClientGetImage mProfileFavoriteThumbImageDownloader;
    private HttpClientGetImage mProfileUploaderProfileImageDownloader;

    // Data
    private ArrayList<ProfileFavoriteItem> mProfileFavoriteList;

    public interface ProfileFavoriteListener {
        void onFavoriteItemClick(ProfileFavoriteItem item, int index);

        void onFavoriteDeleteClick(ProfileFavoriteItem item);

        void onFavoriteLocationClick(ProfileFavoriteItem item);

        void onFavoriteExpandChild(int index);
    }

    public ProfileFavoriteAdapter(Context context, ProfileFavoriteListener listener) {
        super();
        mContext = context;
        mProfileFavoriteList = new ArrayList<>();
        mProfileFavoriteHolderList = new ArrayList<>();
        mContext = context;
        mProfileFavoriteListener = listener;
        // This inflater builds the map marker views in onPreOpen.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Pauses any queued downloads and forwards pause to each created holder's MapView, whose
     * onResume was already called when the holder was built.
     */
    public void onPause() {
        if (mProfileFavoriteThumbImageDownloader != null)
            mProfileFavoriteThumbImageDownloader.paused();
        if (mProfileUploaderProfileImageDownloader != null)
            mProfileUploaderProfileImageDownloader.paused();
        for (ProfileFavoriteViewHolder holder : mProfileFavoriteHolderList)
            holder.expandableLayoutChildVideoMapView.onPause();
    }

    /**
     * Counterpart of onPause: resumes the downloaders, if any, and every created MapView.
     */
    public void onResume() {
        if (mProfileFavoriteThumbImageDownloader != null)
            mProfileFavoriteThumbImageDownloader.resume();
        if (mProfileUploaderProfileImageDownloader != null)
            mProfileUploaderProfileImageDownloader.resume();
        for (ProfileFavoriteViewHolder holder : mProfileFavoriteHolderList)
            holder.expandableLayoutChildVideoMapView.onResume();
    }

    /**
     * With a null listener, row taps only log an error.
     */
    public void setProfileFavoriteListener(ProfileFavoriteListener listener) {
        mProfileFavoriteListener = listener;
    }

    // Adapter Data Function
    public void updateList(ArrayList<ProfileFavoriteItem> list) {
        // clearList cancels and discards the previous downloaders and removes the old rows. New
        // downloaders are then created, so a list is never loaded without them.
        clearList();
        // 썸네일 이미지 가져올 박스 생성
        mProfileFavoriteThumbImageDownloader = new HttpClientGetImage(mProfileFavoriteThumbImageListener);
        mProfileUploaderProfileImageDownloader = new HttpClientGetImage(mProfileRequesterProfileImageListener);
        mProfileFavoriteList.addAll(list);
        // Paging restarts from page zero, so calcViewSize exposes at most one page. With a page
        // size of 20, 50 items give a count of 20 and 8 items give 8.
        mProfileFavoriteViewPage = 0;
        mProfileFavoriteViewPageSize = StaticValue.INT_LIST_REFRESH_PAGE_SIZE;
        calcViewSize();

        // The adapter learns the new count first, and then images are queued only for rows 0 up to
        // the visible count; later pages get theirs in refreshAddItem.
        notifyDataSetChanged();

        //썸네일 이미지 다운로드 시작
        startVideoThumbImageDownload(0, mProfileFavoriteViewTotalSize);
        startProfileImageDownload(0, mProfileFavoriteViewTotalSize);
    }

    /**
     * Grows the visible count by one page while the data holds more than a full further page, and
     * otherwise clamps it to the data size. Trace with page size 20 and 50 items: pages 0 and 1
     * give 20, then 40, and advance the page. On page 2, calc is 40, 40 + 20 is not below 50, and
     * 40 − 20 ≤ 50, so the count becomes 50 and the page stays 2. An empty list yields zero. If
     * neither test passes, the page is stepped back and the count is kept.
     */
    private void calcViewSize() {
        int calc = mProfileFavoriteViewPage * mProfileFavoriteViewPageSize;

        // 데이터가 더 존재하면
        if (calc + mProfileFavoriteViewPageSize < mProfileFavoriteList.size()) {
            mProfileFavoriteViewTotalSize = calc + mProfileFavoriteViewPageSize;
            mProfileFavoriteViewPage++;
        } else {
            // 데이터보다 View 사이즈가 더 크면
            if (calc - mProfileFavoriteViewTotalSize < 0 ||
                    calc - mProfileFavoriteViewPageSize <= mProfileFavoriteList.size())
                mProfileFavoriteViewTotalSize = mProfileFavoriteList.size();
            else
                mProfileFavoriteViewPage--;
        }
    }

    /**
     * Cancels and forgets both downloaders, then reports the visible rows as removed before
     * emptying the data. An already empty list only has its downloaders cancelled, and its count
     * is left untouched.
     */
    public void clearList() {
        if (mProfileFavoriteThumbImageDownloader != null) {
            mProfileFavoriteThumbImageDownloader.cancel();
            mProfileFavoriteThumbImageDownloader = null;
        }

        if (mProfileUploaderProfileImageDownloader != null) {
            mProfileUploaderProfileImageDownloader.cancel();
            mProfileUploaderProfileImageDownloader = null;
        }

        if (!mProfileFavoriteList.isEmpty()) {
            notifyItemRangeRemoved(0, mProfileFavoriteViewTotalSize);
            mProfileFavoriteList.clear();
            mProfileFavoriteViewTotalSize = 0;
        }
    }

    /**
     * Exposes the next page when hidden items remain. The old count becomes the insert start,
     * calcViewSize grows the count, and the difference is both the inserted range and the download
     * range. With 50 items, page size 20 and 40 visible, rows 40 to 49 are inserted and queued;
     * once all rows are visible, the call does nothing.
     */
    public void refreshAddItem() {
        if (mProfileFavoriteViewTotalSize < mProfileFavoriteList.size()) {
            int startIndex = mProfileFavoriteViewTotalSize;
            calcViewSize();
            int size = mProfileFavoriteViewTotalSize - startIndex;
            notifyItemRangeInserted(startIndex, size);

            //썸네일 이미지 다운로드 시작
            startVideoThumbImageDownload(startIndex, size);
            startProfileImageDownload(startIndex, size);
        }
    }

    /**
     * Removes the item from the data, and tells the adapter only when the index was a visible row,
     * in which case the visible count shrinks by one. An index past the list end throws from
     * remove, which is swallowed, leaving everything unchanged.
     */
    public void removeItem(int index) {
        try {
            mProfileFavoriteList.remove(index);
            if (index < mProfileFavoriteViewTotalSize) {
                mProfileFavoriteViewTotalSize--;
                notifyItemRemoved(index);
            }
        } catch (Exception e) {
        }
    }

    // Download Function
    private HttpClientGetImage.OnImageDownloadListener mProfileFavoriteThumbImageListener =
            new HttpClientGetImage.OnImageDownloadListener() {

                // Runs for each finished thumbnail. The tag object is the item queued in
                // startVideoThumbImageDownload, and a null tag or bitmap is ignored.
                @Override
                public void onReceived(Object object, Bitmap bitmap) {
                    if (object == null || bitmap == null)
                        return;

                    ProfileFavoriteItem item =
                            (ProfileFavoriteItem) object;
                    int size = mProfileFavoriteList.size();

                    for (int i = 0; i < size; i++) {
                        // The item is matched by its video id, and the loop stops at the first
                        // match, so only one row with a given id receives the bitmap.
                        if (mProfileFavoriteList.get(i).getVideoId() == item.getVideoId()) {
                            mProfileFavoriteList.get(i).setVideoThumbImage(bitmap);

                            // 다운로드에 실패 했거나, 받은 이미지 값이 정상이다.
                            if (mProfileFavoriteList.get(i).getVideoThumbUrl() == null ||
                                    mProfileFavoriteList.get(i).getVideoThumbImage() != null) {
                                // Rebinding row i makes onBindViewHolder show the stored bitmap.
                                notifyItemChanged(i);
                            }

                            break;
                        }
                    }
                }
            };

    /**
     * Works the same way as the thumbnail callback, but stores the bitmap as the uploader's
     * profile image of the first item with the same video id.
     */
    private HttpClientGetImage.OnImageDownloadListener mProfileRequesterProfileImageListener =
            new HttpClientGetImage.OnImageDownloadListener() {

                @Override
                public void onReceived(Object object, Bitmap bitmap) {
                    if (object == null || bitmap == null)
                        return;

                    ProfileFavoriteItem item =
                            (ProfileFavoriteItem) object;
                    int size = mProfileFavoriteList.size();

                    for (int i = 0; i < size; i++) {
                        if (mProfileFavoriteList.get(i).getVideoId() == item.getVideoId()) {
                            mProfileFavoriteList.get(i).setUploaderProfileImage(bitmap);

                            // 다운로드에 실패 했거나, 받은 이미지 값이 정상이다.
                            if (mProfileFavoriteList.get(i).getUploaderProfileImageUrl() == null ||
                                    mProfileFavoriteList.get(i).getUploaderProfileImage() != null) {
                                notifyItemChanged(i);
                            }

                            break;
                        }
                    }
                }
            };

    /**
     * Requires updateList to have created the downloader, and startIndex plus size must not exceed
     * the list size, or get throws. The downloader is paused while items are queued and resumed
     * afterwards. Items with no URL, or that already hold a thumbnail, are skipped, and each
     * queued item is the tag handed back to the listener.
     */
    public void startVideoThumbImageDownload(int startIndex, int size) {
        mProfileFavoriteThumbImageDownloader.paused();
        for (int i = startIndex; i < startIndex + size; i++) {
            ProfileFavoriteItem item =
                    mProfileFavoriteList.get(i);
            // 이미지를 아직 다운받지 않았다면.
            if (item.getVideoThumbUrl() != null && item.getVideoThumbImage() == null) {
                mProfileFavoriteThumbImageDownloader.addImage(item, item.getVideoThumbUrl());
            }
        }
        mProfileFavoriteThumbImageDownloader.resume();
    }

    /**
     * Mirrors startVideoThumbImageDownload for uploader profile images, with the same
     * preconditions and skip rule.
     */
    public void startProfileImageDownload(int startIndex, int size) {
        mProfileUploaderProfileImageDownloader.paused();
        for (int i = startIndex; i < startIndex + size; i++) {
            ProfileFavoriteItem item =
                    mProfileFavoriteList.get(i);
            // 이미지를 아직 다운받지 않았다면.
            if (mProfileFavoriteList.get(i).getUploaderProfileImageUrl() != null &&
                    mProfileFavoriteList.get(i).getUploaderProfileImage() == null) {
                mProfileUploaderProfileImageDownloader.addImage(item, item.getUploaderProfileImageUrl());
            }
        }
        mProfileUploaderProfileImageDownloader.resume();
    }

    /**
     * Rebinds the holder at its current adapter position. A holder without a position reports
     * NO_POSITION, which is negative, so nothing happens. onMapReady calls this to bind the row
     * again once its map exists.
     */
    public void startMapReady(ProfileFavoriteViewHolder holder) {
        if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < mProfileFavoriteList.size()) {
            onBindViewHolder(holder, holder.getAdapterPosition());
        }
    }

    /**
     * Collapses every open expandable layout among the created holders. Item expansion flags are
     * not changed here, so the caller has to clear them.
     */
    public void foldExpandableChild() {
        for (int i = 0; i < mProfileFavoriteHolderList.size(); i++) {
            if (mProfileFavoriteHolderList.get(i).expandableLayoutChild.isExpanded())
                mProfileFavoriteHolderList.get(i).expandableLayoutChild.setExpanded(false);
        }
    }

    /**
     * Reports only the visible count, not the data size; this is how paging hides rows not yet
     * exposed.
     */
    @Override
    public int getItemCount() {
        return mProfileFavoriteViewTotalSize;
    }

    @Override
    public ProfileFavoriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_profile_favorite_management_list, viewGroup, false);
        ProfileFavoriteViewHolder holder = new ProfileFavoriteViewHolder(view);
        // Holders are added once, at creation, so this list grows with each holder the
        // RecyclerView creates.
        mProfileFavoriteHolderList.add(holder);
        return holder;
    }

    /**
     * Because holders are recycled, every view whose state depends on the item is set or reset
     * here, including expansion, which is read back from the item.
     */
    @Override
    public void onBindViewHolder(ProfileFavoriteViewHolder holder, int i) {
        ProfileFavoriteItem item = mProfileFavoriteList.get(i);

        holder.mVideoTitle.setText(item.getVideoTitle());
        holder.mVideoDescription.setText(item.getVideoDescription());
        holder.mUploaderName.setText(item.getUploaderName());

        // Category buttons are first restored to the backgrounds and text colors captured when the
        // holder was built, so highlights from a previously bound item do not linger.
        for (int j = 0; j < holder.mVideoCategoryButtons.length; j++) {
            holder.mVideoCategoryButtons[j].setBackgroundDrawable(holder.mVideoCategoryOffBackgrounds[j]);
            holder.mVideoCategoryTexts[j].setTextColor(holder.mVideoCategoryOffTextColors[j]);
        }

        if (item.getVideoCategory() != null) {
            // Matching is a substring search on the category string, so one value can light
            // several buttons; for example "sights,free" turns on both sights and free.
            if (item.getVideoCategory().contains("sights")) {
                holder.mVideoCategorySights.setBackgroundResource(R.drawable.category_small_button_on);
                holder.mVideoCategorySightsText.setTextColor(mContext.getResources().getColor(R.color.profile_favorite_management_category_enable_color));
            }
            if (item.getVideoCategory().contains("panorama")) {
                holder.mVideoCategoryPanorama.setBackgroundResource(R.drawable.category_small_button_on);
                holder.mVideoCategoryPanoramaText.setTextColor(mContext.getResources().getColor(R.color.profile_favorite_management_category_enable_color));
            }
            if (item.getVideoCategory().contains("person")) {
                holder.mVideoCategoryPerson.setBackgroundResource(R.drawable.category_small_button_on);
                holder.mVideoCategoryPersonText.setTextColor(mContext.getResources().getColor(R.color.profile_favorite_management_category_enable_color));
            }
            if (item.getVideoCategory().contains("restaurant")) {
                holder.mVideoCategoryRestaurant.setBackgroundResource(R.drawable.category_small_button_on);
                holder.mVideoCategoryRestaurantText.setTextColor(mContext.getResources().getColor(R.color.profile_favorite_management_category_enable_color));
            }
            if (item.getVideoCategory().contains("free")) {
                holder.mVideoCategoryFree.setBackgroundResource(R.drawable.category_small_button_on);
                holder.mVideoCategoryFreeText.setTextColor(mContext.getResources().getColor(R.color.profile_favorite_management_category_enable_color));
            }
        }

        // 재사용된 홀더에서 숨겨진 타입 아이콘을 다시 보이게 함
        holder.mVideoType.setVisibility(View.VISIBLE);
        // Only the listed type strings change the icon: "heimdall" hides it, and any other
        // unlisted value keeps it visible with the image the holder last had.
        if (item.getVideoType().equals("heimdall")) {
            holder.mVideoType.setVisibility(View.GONE);
        } else if (item.getVideoType().equals("youtube")) {
            holder.mVideoType.setImageResource(R.drawable.search_result_video_thumbnail_youtube_icon);
        } else if (item.getVideoType().equals("facebook")) {
            holder.mVideoType.setImageResource(R.drawable.search_result_video_thumbnail_facebook_icon);
        } else if (item.getVideoType().equals("instagram")) {
            holder.mVideoType.setImageResource(R.drawable.search_result_video_thumbnail_instagram_icon);
        } else if (item.getVideoType().equals("twitter")) {
            holder.mVideoType.setImageResource(R.drawable.search_result_video_thumbnail_twitter_icon);
        }

        // The index is stored so the expand callbacks can find this row's item.
        holder.mListIndex = i;
        // The layout takes the item's saved flag, so an open row is open again after scrolling
        // away and back.
        holder.expandableLayoutChild.setExpanded(mProfileFavoriteList.get(holder.mListIndex).getExpandableStatus());

        // The default profile drawable shows until the uploader image arrives.
        if (item.getUploaderProfileImage() == null) {
            holder.mUploaderProfileImage.setImageResource(R.drawable.profile_accpet_uploader);
        } else {
            holder.mUploaderProfileImage.setImageBitmap(item.getUploaderProfileImage());
        }

        // When a thumbnail URL has no downloaded bitmap yet, setImageBitmap gets null, which
        // leaves the thumbnail empty until the download callback rebinds the row.
        if (item.getVideoThumbUrl() == null) {
            holder.mVideoThumbnail.setImageResource(R.drawable.video_default_thumbnail);
        } else {
            holder.mVideoThumbnail.setImageBitmap(item.getVideoThumbImage());
        }
    }

    /**
     * Renders a view that has no window into a bitmap. The view is measured with UNSPECIFIED specs
     * so it takes its natural size, laid out at that size, and drawn onto an ARGB_8888 bitmap of
     * the same dimensions. A null view gives a null result.
     */
    private Bitmap getBitmapFromView(View view) {

        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = null;

        if (view != null) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            //Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            //Get the view's background
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                //has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas);
            }
            // draw the view on the canvas
            view.draw(canvas);
        }
        return returnedBitmap;
    }

    /**
     * Holds one row's views and is its own click, map-ready and expand listener, so all per-row
     * callbacks share mListIndex and mFavoriteGoogleMap.
     */
    public class ProfileFavoriteViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, OnMapReadyCallback, ExpandableLayoutListener {
        /**
         * Data index of the row, set on bind and again on tap; onPreOpen and onOpened read it to
         * pick the item for the map and the listener.
         */
        private int mListIndex;

        private TextView mVideoTitle;
        private TextView mVideoDescription;
        private TextView mUploaderID;
        private TextView mUploaderName;

        private ImageView mUploaderProfileImage;
        private ImageView mVideoLocation;
        private ImageView mVideoPlay;
        private ImageView mVideoThumbnail;
        private ImageView mVideoType;

        private TextView mVideoCategorySightsText;
        private TextView mVideoCategoryPersonText;
        private TextView mVideoCategoryPanoramaText;
        private TextView mVideoCategoryRestaurantText;
        private TextView mVideoCategoryFreeText;

        private LinearLayout mVideoCategorySights;
        private LinearLayout mVideoCategoryPerson;
        private LinearLayout mVideoCategoryPanorama;
        private LinearLayout mVideoCategoryRestaurant;
        private LinearLayout mVideoCategoryFree;

        /**
         * These arrays list the category views in one fixed order (sights, person, panorama,
         * restaurant, free), with matching indexes across all four.
         */
        private LinearLayout[] mVideoCategoryButtons;
        private TextView[] mVideoCategoryTexts;
        private Drawable[] mVideoCategoryOffBackgrounds;
        private ColorStateList[] mVideoCategoryOffTextColors;

        private MapView expandableLayoutChildVideoMapView;
        /**
         * Null until onMapReady, and taps that would expand the row are ignored while it is null.
         */
        private GoogleMap mFavoriteGoogleMap;

        public ExpandableLinearLayout expandableLayoutChild;

        public ProfileFavoriteViewHolder(View itemView) {
            super(itemView);
            mVideoTitle = itemView.findViewById(R.id.profile_favorite_management_video_title);
            mVideoDescription = itemView.findViewById(R.id.profile_favorite_management_video_description);

            mUploaderID = itemView.findViewById(R.id.profile_favorite_management_uploader_id);
            // Both uploader fields look up the same id, so they refer to one TextView, which
            // onBindViewHolder fills with the uploader name.
            mUploaderName = itemView.findViewById(R.id.profile_favorite_management_uploader_id);
            mUploaderProfileImage = itemView.findViewById(R.id.profile_video_management_uploader_thumbnail);

            mVideoLocation = itemView.findViewById(R.id.profile_favorite_management_location_button);
            mVideoPlay = itemView.findViewById(R.id.profile_favorite_management_play_button);
            mVideoThumbnail = itemView.findViewById(R.id.profile_video_management_favorite_video_thumbnail);
            expandableLayoutChild = itemView.findViewById(R.id.profile_favorite_expandable_layout_child);
            mVideoType = itemView.findViewById(R.id.profile_favorite_video_type);

            mVideoCategorySights = itemView.findViewById(R.id.profile_favorite_category_sights);
            mVideoCategoryPerson = itemView.findViewById(R.id.profile_favorite_category_person);
            mVideoCategoryPanorama = itemView.findViewById(R.id.profile_favorite_category_panorama);
            mVideoCategoryRestaurant = itemView.findViewById(R.id.profile_favorite_category_restaurant);
            mVideoCategoryFree = itemView.findViewById(R.id.profile_favorite_category_free);

            mVideoCategorySightsText = itemView.findViewById(R.id.profile_favorite_category_sights_text);
            mVideoCategoryPersonText = itemView.findViewById(R.id.profile_favorite_category_person_text);
            mVideoCategoryPanoramaText = itemView.findViewById(R.id.profile_favorite_category_panorama_text);
            mVideoCategoryRestaurantText = itemView.findViewById(R.id.profile_favorite_category_restaurant_text);
            mVideoCategoryFreeText = itemView.findViewById(R.id.profile_favorite_category_free_text);

            mVideoCategoryButtons = new LinearLayout[]{mVideoCategorySights, mVideoCategoryPerson, mVideoCategoryPanorama, mVideoCategoryRestaurant, mVideoCategoryFree};
            mVideoCategoryTexts = new TextView[]{mVideoCategorySightsText, mVideoCategoryPersonText, mVideoCategoryPanoramaText, mVideoCategoryRestaurantText, mVideoCategoryFreeText};
            mVideoCategoryOffBackgrounds = new Drawable[mVideoCategoryButtons.length];
            mVideoCategoryOffTextColors = new ColorStateList[mVideoCategoryTexts.length];
            // The off state is captured here, from the backgrounds and colors set in the layout,
            // before any bind changes them.
            for (int i = 0; i < mVideoCategoryButtons.length; i++) {
                mVideoCategoryOffBackgrounds[i] = mVideoCategoryButtons[i].getBackground();
                mVideoCategoryOffTextColors[i] = mVideoCategoryTexts[i].getTextColors();
            }

            expandableLayoutChild = itemView.findViewById(R.id.profile_favorite_expandable_layout_child);
            expandableLayoutChildVideoMapView = itemView.findViewById(R.id.profile_favorite_expandable_layout_google_map);

            expandableLayoutChild.setInRecyclerView(false);
            expandableLayoutChild.setListener(this);
            // The holder listens to its own layout so onPreOpen can place the marker as opening
            // begins; each animation lasts 150 milliseconds.
            expandableLayoutChild.setDuration(150);

            // The MapView is created and resumed at once, and getMapAsync later delivers the map
            // to onMapReady; after that, the adapter's onPause and onResume drive it.
            expandableLayoutChildVideoMapView.onCreate(null);
            expandableLayoutChildVideoMapView.onResume();
            expandableLayoutChildVideoMapView.getMapAsync(this);

            // Set Click Listener
            itemView.setOnClickListener(this);
            // Row, play, thumbnail and location taps all go to onClick, which tells them apart by
            // view id.
            mVideoPlay.setOnClickListener(this);
            mVideoThumbnail.setOnClickListener(this);
            mVideoLocation.setOnClickListener(this);

            // setSELECTED
            mVideoTitle.setSelected(true);
            // Selecting the TextViews lets any marquee ellipsizing set in the layout run without
            // focus.
            mVideoDescription.setSelected(true);

            mUploaderID.setSelected(true);
            mUploaderName.setSelected(true);

            mVideoCategorySightsText.setSelected(true);
            mVideoCategoryPersonText.setSelected(true);
            mVideoCategoryPanoramaText.setSelected(true);
            mVideoCategoryRestaurantText.setSelected(true);
            mVideoCategoryFreeText.setSelected(true);
        }

        @Override
        public void onClick(View v) {
            // A tap acts only when a listener and data are present and the holder has a valid
            // position; otherwise it logs an error or returns.
            if (mProfileFavoriteListener != null) {
                if (mProfileFavoriteList != null) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    switch (v.getId()) {
                        // Thumbnail and play both report onFavoriteItemClick. The item and the
                        // index passed both come from the current adapter position.
                        case R.id.profile_video_management_favorite_video_thumbnail:
                            mProfileFavoriteListener.onFavoriteItemClick(
                                    mProfileFavoriteList.get(getAdapterPosition()), getAdapterPosition());
                            break;
                        case R.id.profile_favorite_management_location_button:
                            mProfileFavoriteListener.onFavoriteLocationClick(
                                    mProfileFavoriteList.get(getAdapterPosition()));
                            break;
                        case R.id.profile_favorite_management_play_button:
                            mProfileFavoriteListener.onFavoriteItemClick(
                                    mProfileFavoriteList.get(getAdapterPosition()), getAdapterPosition());
                            break;
                        default:
                            // MAP Fold and Expandable
                            int position = getAdapterPosition();
                            // Taps on the row itself toggle its map, but only once the map is
                            // ready. mListIndex is updated before toggle because opening fires
                            // onPreOpen, which reads it to place the marker.
                            if (mFavoriteGoogleMap != null && position != RecyclerView.NO_POSITION) {
                                mListIndex = position;
                                // An open row is closed and its flag cleared.
                                if (mProfileFavoriteList.get(mListIndex).getExpandableStatus()) {
                                    expandableLayoutChild.toggle();
                                    mProfileFavoriteList.get(mListIndex).setExpandableStatus(false);
                                } else {
                                    // Otherwise every created holder is folded first, so the
                                    // following toggle starts from a closed layout and opens this
                                    // row.
                                    foldExpandableChild();
                                    expandableLayoutChild.toggle();
                                    // 다른 항목의 펼침 상태를 모두 초기화
                                    for (int i = 0; i < mProfileFavoriteViewTotalSize; i++) {
                                        // Flags are cleared only for visible rows other than this
                                        // one, and this row's flag is set last, so at most one
                                        // visible item stays marked open.
                                        if (mProfileFavoriteList.get(i).getExpandableStatus() &&
                                                i != mListIndex)
                                            mProfileFavoriteList.get(i).setExpandableStatus(false);
                                    }
                                    mProfileFavoriteList.get(mListIndex).setExpandableStatus(true);
                                }
                            }
                            break;
                    }
                } else {
                    LogManager.error("Search map list is null");
                }
            } else {
                LogManager.error("Search map listener is null");
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Maps is initialized with the application context taken from FacebookSdk before the
            // map is configured.
            MapsInitializer.initialize(FacebookSdk.getApplicationContext());
            mFavoriteGoogleMap = googleMap;
            // Gestures and the map toolbar are turned off and the MapView is made non-clickable,
            // so the map acts as a static preview. The camera starts at (0, 0) with zoom 15 until
            // a row opens.
            mFavoriteGoogleMap.getUiSettings().setAllGesturesEnabled(false);
            mFavoriteGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            LatLng latLng = new LatLng(0.0, 0.0);
            mFavoriteGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            expandableLayoutChildVideoMapView.setClickable(false);
            // Rebinding now re-applies the row's content and expansion state once the map exists.
            startMapReady(this);
        }

        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {

        }

        /**
         * Runs as the row starts opening and redraws the map for the item at mListIndex. It does
         * nothing without a map, or when the index is past the end of the data, as can happen
         * after removals.
         */
        @Override
        public void onPreOpen() {
            if (mFavoriteGoogleMap != null) {

                if (mProfileFavoriteList.size() <= mListIndex)
                    return;

                ProfileFavoriteItem item = mProfileFavoriteList.get(mListIndex);

                // Old markers are cleared because the holder, and with it the map, is reused for
                // other items.
                mFavoriteGoogleMap.clear();
                // Map Focus Init
                mFavoriteGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0, 0.0), 15));

                // Map Focus 변경
                LatLng latLng = new LatLng(item.getVideoLatitude(), item.getVideoLongitude());
                // The zoom stays at 15; the camera first resets to (0, 0) and then moves to the
                // item's latitude and longitude.
                mFavoriteGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

                // 마커 추가
                View marker = mInflater.inflate(R.layout.view_map_video_solo_marker, null);
                // The marker icon is a layout inflated without a parent and showing the item's
                // thumbnail, which is still null if not yet downloaded. getBitmapFromView then
                // renders it to a bitmap.
                CircleImageView circleImageView = marker.findViewById(R.id.map_solo_marker_first_thumbnail);
                circleImageView.setImageBitmap(item.getVideoThumbImage());
                Bitmap bitmap = getBitmapFromView(marker);
                // The anchor is given in fractions of the icon's width and height, 0.39 across and
                // 0.98 down, and that point of the icon is placed on the coordinates.
                float u = 0.39f;
                float v = 0.98f;

                if (bitmap != null) {
                    mFavoriteGoogleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                            .position(latLng).anchor(u, v));
                }
            }
        }

        @Override
        public void onPreClose() {

        }

        /**
         * Called after the open animation finishes, and reports the opened row's data index to the
         * listener.
         */
        @Override
        public void onOpened() {
            // Expandable Child Open시 리스너에 알림
            mProfileFavoriteListener.onFavoriteExpandChild(mListIndex);
        }

        @Override
        public void onClosed() {
        }
    }

}
