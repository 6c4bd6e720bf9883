/*
 * Shows a paged list of sent video requests in a RecyclerView. Each row has a title, description,
 * requester, thumbnail, category highlights and a collapsible map panel with a marker at the
 * video's location. updateList replaces the data, limits the visible count to the first page and
 * queues thumbnail and requester-image downloads for those rows; refreshAddItem reveals the next
 * page and queues its images the same way. Both image listeners write bitmaps back into the shared
 * item list and redraw the matching row. Clicks go to a ProfileVideoSendListener, and a click on
 * the row itself opens its map panel while closing others, keeping the open state on the items.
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
 * Only the first mProfileVideoSendViewTotalSize items of mProfileVideoSendList are exposed to the
 * RecyclerView; the rest stay hidden until refreshAddItem or removeItem raises that count.
 */
public class ProfileVideoSendAdapter extends RecyclerView.Adapter<ProfileVideoSendAdapter.ProfileVideoSendViewHolder> {
    private Context mContext;
    /**
     * Every holder ever created by onCreateViewHolder, kept so foldExpandableChild can collapse
     * panels on any of them; entries are never removed from it.
     */
    private ArrayList<ProfileVideoSendViewHolder> mProfileVideoSendHolderList;
    /**
     * Full data set, including items beyond the visible count; the image listeners and the holders
     * read and write entries in it by index.
     */
    private ArrayList<ProfileVideoSendItem> mProfileVideoSendList;
    private ProfileVideoSendListener mProfileVideoSendListener;

    /**
     * Callbacks the host receives from row clicks; each item passed is the list entry at the
     * holder's current adapter position.
     */
    public interface ProfileVideoSendListener {
        public void onSendItemClick(ProfileVideoSendItem item);

        public void onSendLocationClick(ProfileVideoSendItem item);

        /**
         * Called after a row's map panel has finished opening, with the list index last bound to
         * or clicked in that row.
         */
        public void onVideoSendExpandChild(int listIndex);
    }

    /**
     * Both downloaders are created fresh in updateList and are cancelled and set to null in
     * clearList, so the start*Download methods need updateList to have run first.
     */
    private HttpClientGetImage mProfileVideoSendThumbImageDownloader;
    private HttpClientGetImage mProfileRequesterProfileImageDownloader;

    /**
     * Stores a downloaded thumbnail on the first list entry with the same video id as the item it
     * was queued for, then redraws that row. If that entry also has a requester image URL whose
     * image has not arrived, the redraw is left to the other listener, so the row is rebound once
     * both expected images are in rather than once per image. A null item or bitmap is ignored,
     * and an item no longer in the list is dropped silently.
     */
    private HttpClientGetImage.OnImageDownloadListener mProfileVideoSendThumbImageListener = new HttpClientGetImage.OnImageDownloadListener() {
        @Override
        public void onReceived(Object object, Bitmap bmpImage) {
            if (object == null || bmpImage == null) {
                return;
            }

            ProfileVideoSendItem item = (ProfileVideoSendItem) object;

            int listSize = mProfileVideoSendList.size();
            for (int listIndex = 0; listIndex < listSize; listIndex++) {
                if (mProfileVideoSendList.get(listIndex).getVideoId() == item.getVideoId()) {
                    mProfileVideoSendList.get(listIndex).setVideoThumbImage(bmpImage);
                    if (mProfileVideoSendList.get(listIndex).getRequesterProfileImageUrl() != null) {
                        if ((mProfileVideoSendList.get(listIndex).getRequesterProfileImage() == null)) {
                            return;
                        }
                    }
                    notifyItemChanged(listIndex);
                    return;
                }
            }
        }
    };

    /**
     * Mirror of the thumbnail listener for requester profile images: it stores the bitmap on the
     * matching entry and redraws only when the thumbnail has no URL or is already present.
     */
    private HttpClientGetImage.OnImageDownloadListener mProfileRequesterProfileImageListener = new HttpClientGetImage.OnImageDownloadListener() {
        @Override
        public void onReceived(Object object, Bitmap bmpImage) {
            if (object == null || bmpImage == null) {
                return;
            }

            ProfileVideoSendItem item = (ProfileVideoSendItem) object;

            int listSize = mProfileVideoSendList.size();
            for (int listIndex = 0; listIndex < listSize; listIndex++) {
                if (mProfileVideoSendList.get(listIndex).getVideoId() == item.getVideoId()) {
                    mProfileVideoSendList.get(listIndex).setRequesterProfileImage(bmpImage);
                    if (mProfileVideoSendList.get(listIndex).getVideoThumbUrl() != null) {
                        if ((mProfileVideoSendList.get(listIndex).getVideoThumbImage() == null)) {
                            return;
                        }
                    }
                    notifyItemChanged(listIndex);
                    return;
                }
            }
        }
    };

    /**
     * Used only to inflate the map marker layout in onPreOpen.
     */
    private LayoutInflater mInflater;

    /**
     * Paging state for calcViewSize: the page counter, the page size taken from
     * StaticValue.INT_LIST_REFRESH_PAGE_SIZE in updateList, and the number of items currently
     * reported by getItemCount.
     */
    private int mProfileVideoSendViewPage;
    private int mProfileVideoSendViewPageSize;
    private int mProfileVideoSendViewTotalSize;

    public ProfileVideoSendAdapter(Context context, ProfileVideoSendListener listener) {
        mProfileVideoSendList = new ArrayList<ProfileVideoSendItem>();
        mProfileVideoSendHolderList = new ArrayList<ProfileVideoSendViewHolder>();
        mContext = context;
        mProfileVideoSendListener = listener;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Both downloaders are paused and resumed with the host's lifecycle; before updateList or
     * after clearList both are null and these calls do nothing.
     */
    public void onPause() {
        if (mProfileVideoSendThumbImageDownloader != null) {
            mProfileVideoSendThumbImageDownloader.paused();
        }
        if (mProfileRequesterProfileImageDownloader != null) {
            mProfileRequesterProfileImageDownloader.paused();
        }
    }

    public void onResume() {
        if (mProfileVideoSendThumbImageDownloader != null) {
            mProfileVideoSendThumbImageDownloader.resume();
        }
        if (mProfileRequesterProfileImageDownloader != null) {
            mProfileRequesterProfileImageDownloader.resume();
        }
    }

    public void setProfileVideoSendListener(ProfileVideoSendListener listener) {
        mProfileVideoSendListener = listener;
    }

    /**
     * Order matters here. clearList cancels old downloads and announces the removal first. New
     * downloaders are built before items are added. The visible count is computed before
     * notifyDataSetChanged and before downloads are queued, because the downloads cover exactly
     * indices 0 up to the visible count. ArrayList.addAll puts the references into the adapter's
     * own list, so adding to or removing from the passed list later has no effect here.
     */
    public void updateList(ArrayList<ProfileVideoSendItem> items) {
        clearList();
        mProfileVideoSendThumbImageDownloader = new HttpClientGetImage(mProfileVideoSendThumbImageListener);
        mProfileRequesterProfileImageDownloader = new HttpClientGetImage(mProfileRequesterProfileImageListener);
        mProfileVideoSendList.addAll(items);
        mProfileVideoSendViewPage = 0;
        mProfileVideoSendViewPageSize = StaticValue.INT_LIST_REFRESH_PAGE_SIZE;
        calcViewSize();
        notifyDataSetChanged();
        startVideoThumbImageDownload(0, mProfileVideoSendViewTotalSize);
        startProfileImageDownload(0, mProfileVideoSendViewTotalSize);
    }

    /**
     * The removal is announced using the old visible count before the list is cleared and the
     * count reset; with an empty list nothing is announced and the count is left as it was.
     */
    public void clearList() {
        if (mProfileVideoSendThumbImageDownloader != null) {
            mProfileVideoSendThumbImageDownloader.cancel();
            mProfileVideoSendThumbImageDownloader = null;
        }

        if (mProfileRequesterProfileImageDownloader != null) {
            mProfileRequesterProfileImageDownloader.cancel();
            mProfileRequesterProfileImageDownloader = null;
        }
        if (!mProfileVideoSendList.isEmpty()) {
            notifyItemRangeRemoved(0, mProfileVideoSendViewTotalSize);
            mProfileVideoSendList.clear();
            mProfileVideoSendViewTotalSize = 0;
        }
    }

    /**
     * Derives the visible count from the page counter. For example, with a page size of 20 and 50
     * items, updateList starts at page 0. 0 + 20 < 50 gives 20 visible and page 1. The next call
     * gets 20 + 20 < 50, giving 40 and page 2. The one after gets 40 + 20, not below 50, and the
     * second test fails (40 - 20 > 50 is false), so the last branch shows all 50. The middle
     * branch only lowers the page counter and leaves the visible count unchanged.
     */
    private void calcViewSize() {
        int nextViewSize = (mProfileVideoSendViewPage * mProfileVideoSendViewPageSize);
        if ((nextViewSize + mProfileVideoSendViewPageSize) < mProfileVideoSendList.size()) {
            mProfileVideoSendViewTotalSize = nextViewSize + mProfileVideoSendViewPageSize;
            mProfileVideoSendViewPage++;
        } else if (((nextViewSize - mProfileVideoSendViewTotalSize) >= 0) && ((nextViewSize - mProfileVideoSendViewPageSize) > mProfileVideoSendList.size())) {
            mProfileVideoSendViewPage--;
        } else {
            mProfileVideoSendViewTotalSize = mProfileVideoSendList.size();
        }
    }

    /**
     * Reveals the next page while items are still hidden. The old count is the insertion point,
     * the growth from calcViewSize is the inserted range, and image downloads are queued for that
     * range only. When every item is already visible nothing happens.
     */
    public void refreshAddItem() {
        if (mProfileVideoSendViewTotalSize < mProfileVideoSendList.size()) {
            int nextViewSize = mProfileVideoSendViewTotalSize;
            calcViewSize();
            int totalItemSize = mProfileVideoSendViewTotalSize - nextViewSize;
            notifyItemRangeInserted(nextViewSize, totalItemSize);

            startVideoThumbImageDownload(nextViewSize, totalItemSize);
            startProfileImageDownload(nextViewSize, totalItemSize);
        }
    }

    /**
     * Removes the item from the full list, recomputes the visible count and reports the removal.
     * keptSize is the old visible count minus the removed row; any rise above it from calcViewSize
     * is reported as inserted at keptSize and gets its images queued. With all 50 of 50 items
     * showing at page 2, removing one gives 2 * 20 = 40, the last branch sets 49 visible, and
     * addedSize is 0. An index past the end is skipped, and any exception inside is caught and
     * dropped.
     */
    public void removeItem(int index) {
        try {
            if (mProfileVideoSendList.size() - 1 >= index) {
                int keptSize = mProfileVideoSendViewTotalSize - 1;
                mProfileVideoSendList.remove(index);
                calcViewSize();
                notifyItemRemoved(index);
                int addedSize = mProfileVideoSendViewTotalSize - keptSize;
                if (addedSize > 0) {
                    notifyItemRangeInserted(keptSize, addedSize);
                    startVideoThumbImageDownload(keptSize, addedSize);
                    startProfileImageDownload(keptSize, addedSize);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Queues thumbnails for indices startIndex through startIndex + totalSize - 1, which must lie
     * inside the list; items with no URL or an existing bitmap are skipped. The downloader is
     * paused while the batch is added and resumed afterwards, and it must not be null.
     */
    public void startVideoThumbImageDownload(int startIndex, int totalSize) {

        mProfileVideoSendThumbImageDownloader.paused();
        for (int listIndex = startIndex; listIndex < (startIndex + totalSize); listIndex++) {
            ProfileVideoSendItem videoItem = mProfileVideoSendList.get(listIndex);
            String videoThumbUrl = videoItem.getVideoThumbUrl();
            if (videoThumbUrl != null && videoItem.getVideoThumbImage() == null) {
                mProfileVideoSendThumbImageDownloader.addImage(videoItem, videoThumbUrl);
            }
        }

        mProfileVideoSendThumbImageDownloader.resume();
    }

    /**
     * Same batching as the thumbnail method, for requester profile images through their own
     * downloader.
     */
    public void startProfileImageDownload(int startIndex, int totalSize) {

        mProfileRequesterProfileImageDownloader.paused();
        for (int listIndex = startIndex; listIndex < (startIndex + totalSize); listIndex++) {
            ProfileVideoSendItem videoItem = mProfileVideoSendList.get(listIndex);
            String requesterProfileImageUrl = videoItem.getRequesterProfileImageUrl();
            if (requesterProfileImageUrl != null && videoItem.getRequesterProfileImage() == null) {
                mProfileRequesterProfileImageDownloader.addImage(videoItem, requesterProfileImageUrl);
            }
        }

        mProfileRequesterProfileImageDownloader.resume();
    }

    /**
     * Called when a holder's map becomes ready; it rebinds the holder at its current adapter
     * position so the expansion state is applied now that the map exists. A detached holder
     * (NO_POSITION is negative) or a position past the list end is left alone.
     */
    public void startMapReady(ProfileVideoSendViewHolder holder) {
        if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < mProfileVideoSendList.size()) {
            onBindViewHolder(holder, holder.getAdapterPosition());
        }
    }

    /**
     * Collapses every expanded panel among all holders this adapter has created; the items'
     * expansion flags are not changed here, so callers must update them.
     */
    public void foldExpandableChild() {

        for (int listIndex = 0; listIndex < mProfileVideoSendHolderList.size(); listIndex++) {
            if (mProfileVideoSendHolderList.get(listIndex).expandableLayoutChild.isExpanded() == true) {
                mProfileVideoSendHolderList.get(listIndex).expandableLayoutChild.setExpanded(false);
            }
        }
    }

    /**
     * Reports the visible count, not the full list size.
     */
    @Override
    public int getItemCount() {
        return mProfileVideoSendViewTotalSize;
    }

    @Override
    public ProfileVideoSendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, and each new holder is recorded for
        // foldExpandableChild.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_video_management_send_list, parent, false);

        ProfileVideoSendViewHolder holder = new ProfileVideoSendViewHolder(v);

        mProfileVideoSendHolderList.add(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(ProfileVideoSendViewHolder holder, int position) {
        ProfileVideoSendItem item = mProfileVideoSendList.get(position);

        holder.mVideoTitle.setText(item.getVideoTitle());
        holder.mVideoDescription.setText(item.getVideoDescription());

        holder.mRequesterName.setText(item.getRequesterName());

        // A placeholder is shown whenever the item has no URL or its bitmap has not been
        // downloaded yet.
        if (item.getRequesterProfileImageUrl() == null || item.getRequesterProfileImage() == null) {
            holder.mRequesterProfileImage.setImageResource(R.drawable.profile_accpet_uploader);
        } else {
            holder.mRequesterProfileImage.setImageBitmap(item.getRequesterProfileImage());
        }

        if (item.getVideoThumbUrl() == null || item.getVideoThumbImage() == null) {
            holder.mVideoThumbnail.setImageResource(R.drawable.video_default_thumbnail);
        } else {
            holder.mVideoThumbnail.setImageBitmap(item.getVideoThumbImage());
        }

        // Holders are recycled, so every category button is first reset to the background and text
        // colour captured in the holder constructor before this item's categories are switched on.
        for (int i = 0; i < holder.mVideoCategoryButtons.length; i++) {
            holder.mVideoCategoryButtons[i].setBackgroundDrawable(holder.mVideoCategoryOffBackgrounds[i]);
            holder.mVideoCategoryTexts[i].setTextColor(holder.mVideoCategoryOffTextColors[i]);
        }

        // Matching is by substring on the category string, so one string can light several
        // buttons, and a null category leaves all five off.
        if (item.getVideoCategory() != null) {
            if (item.getVideoCategory().contains("sights")) {
                holder.mVideoCategorySights.setBackgroundResource(R.drawable.category_small_button_on);
                holder.mVideoCategorySightsText.setTextColor(mContext.getResources().getColor(R.color.profile_video_management_upload_category_enable_color));
            }
            if (item.getVideoCategory().contains("panorama")) {
                holder.mVideoCategoryPanorama.setBackgroundResource(R.drawable.category_small_button_on);
                holder.mVideoCategoryPanoramaText.setTextColor(mContext.getResources().getColor(R.color.profile_video_management_upload_category_enable_color));
            }
            if (item.getVideoCategory().contains("person")) {
                holder.mVideoCategoryPerson.setBackgroundResource(R.drawable.category_small_button_on);
                holder.mVideoCategoryPersonText.setTextColor(mContext.getResources().getColor(R.color.profile_video_management_upload_category_enable_color));
            }
            if (item.getVideoCategory().contains("restaurant")) {
                holder.mVideoCategoryRestaurant.setBackgroundResource(R.drawable.category_small_button_on);
                holder.mVideoCategoryRestaurantText.setTextColor(mContext.getResources().getColor(R.color.profile_video_management_upload_category_enable_color));
            }
            if (item.getVideoCategory().contains("free")) {
                holder.mVideoCategoryFree.setBackgroundResource(R.drawable.category_small_button_on);
                holder.mVideoCategoryFreeText.setTextColor(mContext.getResources().getColor(R.color.profile_video_management_upload_category_enable_color));
            }
        }

        // mListIndex is the item index that the click handler, onPreOpen and onOpened use.
        // Expansion comes from the item's stored flag, so an open panel stays open when the row is
        // rebound or scrolled back into view.
        holder.mListIndex = position;
        holder.expandableLayoutChild.setExpanded(mProfileVideoSendList.get(holder.mListIndex).getExpandableStatus());
    }

    /**
     * Holds one row's views and handles its clicks, map readiness and panel events; as an inner
     * class it reads the adapter's list and listener directly.
     */
    public class ProfileVideoSendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnMapReadyCallback, ExpandableLayoutListener {
        private ImageView mVIdeoPlay;

        private ImageView mVIdeoLocation;

        private TextView mVideoTitle;
        private TextView mVideoDescription;
        private TextView mRequesterName;

        private ImageView mVideoThumbnail;
        private ImageView mRequesterProfileImage;

        private LinearLayout mVideoCategorySights;
        private LinearLayout mVideoCategoryPerson;
        private LinearLayout mVideoCategoryPanorama;
        private LinearLayout mVideoCategoryRestaurant;
        private LinearLayout mVideoCategoryFree;

        private TextView mVideoCategorySightsText;
        private TextView mVideoCategoryPersonText;
        private TextView mVideoCategoryPanoramaText;
        private TextView mVideoCategoryRestaurantText;
        private TextView mVideoCategoryFreeText;

        /**
         * The five category views in a fixed order, paired by index with their initial backgrounds
         * and text colours, which onBindViewHolder uses to reset a recycled row.
         */
        private LinearLayout[] mVideoCategoryButtons;
        private TextView[] mVideoCategoryTexts;
        private Drawable[] mVideoCategoryOffBackgrounds;
        private ColorStateList[] mVideoCategoryOffTextColors;

        public ExpandableLinearLayout expandableLayoutChild;
        private MapView expandableLayoutChildVideoMapView;
        private GoogleMap mVideoGoogleMap;
        /**
         * Index of the item last bound or clicked; onPreOpen and onOpened use it instead of the
         * adapter position.
         */
        private int mListIndex;

        public ProfileVideoSendViewHolder(View v) {
            super(v);
            mVideoTitle = v.findViewById(R.id.profile_video_management_send_video_title);
            mVideoDescription = v.findViewById(R.id.profile_video_management_send_video_description);
            mRequesterName = v.findViewById(R.id.profile_video_management_send_requester_id);

            mRequesterProfileImage = v.findViewById(R.id.profile_video_management_send_requester_thumbnail);

            mVIdeoLocation = v.findViewById(R.id.profile_video_management_send_location_button);
            mVIdeoPlay = v.findViewById(R.id.profile_video_management_send_play_button);
            mVideoThumbnail = v.findViewById(R.id.profile_video_management_send_video_thumbnail);

            mVideoCategorySights = v.findViewById(R.id.profile_video_management_send_category_sights);
            mVideoCategoryPerson = v.findViewById(R.id.profile_video_management_send_category_person);
            mVideoCategoryPanorama = v.findViewById(R.id.profile_video_management_send_category_panorama);
            mVideoCategoryRestaurant = v.findViewById(R.id.profile_video_management_send_category_restaurant);
            mVideoCategoryFree = v.findViewById(R.id.profile_video_management_send_category_free);

            mVideoCategorySightsText = v.findViewById(R.id.profile_video_management_send_category_sights_text);
            mVideoCategoryPersonText = v.findViewById(R.id.profile_video_management_send_category_person_text);
            mVideoCategoryPanoramaText = v.findViewById(R.id.profile_video_management_send_category_panorama_text);
            mVideoCategoryRestaurantText = v.findViewById(R.id.profile_video_management_send_category_restaurant_text);
            mVideoCategoryFreeText = v.findViewById(R.id.profile_video_management_send_category_free_text);

            mVideoCategoryButtons = new LinearLayout[]{mVideoCategorySights, mVideoCategoryPerson, mVideoCategoryPanorama, mVideoCategoryRestaurant, mVideoCategoryFree};
            mVideoCategoryTexts = new TextView[]{mVideoCategorySightsText, mVideoCategoryPersonText, mVideoCategoryPanoramaText, mVideoCategoryRestaurantText, mVideoCategoryFreeText};
            // Each button's initial look is read right after the views are found, before any
            // binding has changed it.
            mVideoCategoryOffBackgrounds = new Drawable[mVideoCategoryButtons.length];
            mVideoCategoryOffTextColors = new ColorStateList[mVideoCategoryTexts.length];
            for (int i = 0; i < mVideoCategoryButtons.length; i++) {
                mVideoCategoryOffBackgrounds[i] = mVideoCategoryButtons[i].getBackground();
                mVideoCategoryOffTextColors[i] = mVideoCategoryTexts[i].getTextColors();
            }

            expandableLayoutChild = v.findViewById(R.id.profile_video_send_expandable_layout_child);
            expandableLayoutChildVideoMapView = v.findViewById(R.id.profile_video_send_expandable_layout_google_map);

            // The panel animates open and closed over 150 milliseconds and reports its events to
            // this holder.
            expandableLayoutChild.setInRecyclerView(false);
            expandableLayoutChild.setListener(this);
            expandableLayoutChild.setDuration(150);

            // A MapView draws nothing unless lifecycle calls are forwarded to it, so onCreate and
            // onResume are called at creation; getMapAsync then calls onMapReady once the map is
            // available.
            expandableLayoutChildVideoMapView.onCreate(null);
            expandableLayoutChildVideoMapView.onResume();

            expandableLayoutChildVideoMapView.getMapAsync(this);

            // The root view, thumbnail, play button and location button all use this holder's
            // onClick, which tells them apart by view id.
            v.setOnClickListener(this);
            mVideoThumbnail.setOnClickListener(this);
            mVIdeoPlay.setOnClickListener(this);
            mVIdeoLocation.setOnClickListener(this);

            mVideoTitle.setSelected(true);
            mVideoDescription.setSelected(true);
            mRequesterName.setSelected(true);
            mVideoCategorySightsText.setSelected(true);
            mVideoCategoryPersonText.setSelected(true);
            mVideoCategoryPanoramaText.setSelected(true);
            mVideoCategoryRestaurantText.setSelected(true);
            mVideoCategoryFreeText.setSelected(true);
        }

        /**
         * With a null listener only an error is logged. For the two button cases, a click that
         * arrives while the holder has no adapter position is ignored.
         */
        @Override
        public void onClick(View v) {
            if (mProfileVideoSendListener != null) {
                switch (v.getId()) {
                    case R.id.profile_video_management_send_location_button: {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            mProfileVideoSendListener.onSendLocationClick(mProfileVideoSendList.get(getAdapterPosition()));
                        }
                        break;
                    }

                    case R.id.profile_video_management_send_video_thumbnail:
                    case R.id.profile_video_management_send_play_button: {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            mProfileVideoSendListener.onSendItemClick(mProfileVideoSendList.get(getAdapterPosition()));
                        }
                        break;
                    }
                    default: {
                        // Any other click toggles the map panel, keeping at most one item expanded
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            // When the position is unknown, the index from the last bind is used.
                            mListIndex = getAdapterPosition();
                        }
                        // Clicks on the row do nothing until the map is ready, so a panel is never
                        // opened over an empty map.
                        if (mVideoGoogleMap != null) {
                            if (mProfileVideoSendList.get(mListIndex).getExpandableStatus()) {
                                expandableLayoutChild.toggle();
                                mProfileVideoSendList.get(mListIndex).setExpandableStatus(false);
                            } else {
                                // Opening first collapses every holder's panel, then clears the
                                // flag on every other visible item, so only this item's flag stays
                                // true; flags on items beyond the visible count are not checked.
                                foldExpandableChild();

                                expandableLayoutChild.toggle();

                                for (int i = 0; i < mProfileVideoSendViewTotalSize; i++) {
                                    if (mProfileVideoSendList.get(i).getExpandableStatus() && i != mListIndex) {
                                        mProfileVideoSendList.get(i).setExpandableStatus(false);
                                    }
                                }
                                mProfileVideoSendList.get(mListIndex).setExpandableStatus(true);
                            }
                        }
                        break;
                    }
                }
            } else {
                LogManager.error("Search map listener is null");
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {

            // Initializes the Maps SDK with the application context from FacebookSdk before the
            // map is configured.
            MapsInitializer.initialize(FacebookSdk.getApplicationContext());

            mVideoGoogleMap = googleMap;
            // The map is a static preview: gestures and the map toolbar are turned off, and the
            // MapView is made non-clickable.
            mVideoGoogleMap.getUiSettings().setAllGesturesEnabled(false);
            mVideoGoogleMap.getUiSettings().setMapToolbarEnabled(false);

            // The camera starts at a fixed spot at zoom 15 until onPreOpen moves it to the item.
            mVideoGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0, 0.0), 15));

            expandableLayoutChildVideoMapView.setClickable(false);

            // Rebinding here lets an item whose flag is already set open its panel now that the
            // map is available.
            startMapReady(ProfileVideoSendViewHolder.this);
        }

        @Override
        public void onAnimationStart() {
        }

        @Override
        public void onAnimationEnd() {
        }

        /**
         * Runs just before the panel opens. It clears old markers, centres the camera on the
         * item's coordinates at zoom 15, and adds one marker drawn from an inflated layout showing
         * the item's thumbnail. Nothing happens while the map is missing or the index is past the
         * list end.
         */
        @Override
        public void onPreOpen() {
            if (mVideoGoogleMap != null) {
                if (mProfileVideoSendList.size() > mListIndex) {
                    ProfileVideoSendItem videoItem = mProfileVideoSendList.get(mListIndex);
                    mVideoGoogleMap.clear();
                    mVideoGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0, 0.0), 15));

                    LatLng videoMarkerPosition = new LatLng(videoItem.getVideoLatitude(), videoItem.getVideoLongitude());
                    mVideoGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(videoMarkerPosition, 15));

                    View videoMarkerView = mInflater.inflate(R.layout.view_map_video_solo_marker, null);
                    CircleImageView locationThumbnail = videoMarkerView.findViewById(R.id.map_solo_marker_first_thumbnail);

                    locationThumbnail.setImageBitmap(videoItem.getVideoThumbImage());

                    Bitmap videoMarkerBitmap = getBitmapFromView(videoMarkerView);

                    // Marker anchor given as fractions of the icon's width from the left and
                    // height from the top; the point at those fractions is placed on the video's
                    // position.
                    float anchorU = 0.39f;
                    float anchorV = 0.98f;
                    if (videoMarkerBitmap != null) {
                        mVideoGoogleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(videoMarkerBitmap)).position(videoMarkerPosition).anchor(anchorU, anchorV));
                    }
                }
            }
        }

        @Override
        public void onPreClose() {
        }

        @Override
        public void onOpened() {
            // Passes the opened row's item index to the host.
            mProfileVideoSendListener.onVideoSendExpandChild(mListIndex);
        }

        @Override
        public void onClosed() {
        }
    }

    /**
     * Renders a view that is not attached to a window into a bitmap. The view is measured with
     * unspecified size so it takes its wanted size, laid out at the origin, and drawn onto a
     * canvas backed by a new ARGB_8888 bitmap of that size. A null view returns null, and a view
     * that measures to zero width or height makes createBitmap throw IllegalArgumentException.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        if (view != null) {
            // Define a bitmap with the same size as the view
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();

            returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            // Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            // Get the view's background
            Drawable bgDrawable =view.getBackground();
            if (bgDrawable != null) {
                // has background drawable, then draw it on the canvas
                bgDrawable.draw(canvas);
            }
            // Draw the view on the canvas
            view.draw(canvas);
        }
        return returnedBitmap;
    }
}
