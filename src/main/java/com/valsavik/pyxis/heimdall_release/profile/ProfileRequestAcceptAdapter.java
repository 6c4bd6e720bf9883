/*
 * Shows a paged list of accepted requests in a RecyclerView: each row has a small static map,
 * category badges and a remaining time, and a panel that expands to show a larger map, the
 * requester photo, the time span and the address. updateList loads the full list but exposes only
 * a page-sized prefix through getItemCount, and refreshAddItem grows that prefix one page at a
 * time. Requester photos are queued only for rows that have just become visible, and the download
 * listener writes each one back into its item. Every created view holder is kept so that lifecycle
 * calls reach its map views and only one panel stays open. Each holder loads its two maps one
 * after the other and is rebound once both are ready.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ProfileRequestAcceptAdapter extends RecyclerView.Adapter<ProfileRequestAcceptAdapter.ProfileRequestAcceptViewHolder> {
    private Context mContext;
    private ProfileRequestAcceptListener mProfileRequestAcceptListener;
    LayoutInflater mInflater;
    /**
     * Number of pages exposed so far; calcViewSize moves it forward, or back in one of its
     * branches.
     */
    private int mProfileRequestAcceptViewPage;
    /**
     * Rows per page, set from StaticValue.INT_LIST_REFRESH_PAGE_SIZE by updateList.
     */
    private int mProfileRequestAcceptViewPageSize;
    /**
     * Count of leading list items the RecyclerView sees, returned by getItemCount; calcViewSize
     * caps it at the list size, and it stays below that size while more pages remain.
     */
    private int mProfileRequestAcceptViewTotalSize;
    /**
     * Replaced on every updateList and cancelled and nulled by clearList, so a download queued for
     * an old list is cancelled when a new list is loaded.
     */
    private HttpClientGetImage mProfileRequesterProfileImageDownloader;

    /**
     * Receives each finished requester photo together with the item it was queued for, stores the
     * bitmap on the matching list entry and redraws only that row.
     */
    private HttpClientGetImage.OnImageDownloadListener mMapRequesterProfileImageListener = new HttpClientGetImage.OnImageDownloadListener() {
        @Override
        public void onReceived(Object object, Bitmap bitmap) {
            // A failed download or a missing tag is ignored, so the row keeps its placeholder
            // image.
            if(object == null || bitmap == null) {
                return;
            }

            int size = mProfileRequestAcceptList.size();
            ProfileRequestAcceptItem item = (ProfileRequestAcceptItem) object;

            for (int position = 0; position < size; position++) {
                // Matches on request id to find the row's current position for notifyItemChanged;
                // only the first match is updated.
                if (mProfileRequestAcceptList.get(position).getRequestId() == ((ProfileRequestAcceptItem) object).getRequestId()) {
                    mProfileRequestAcceptList.get(position).setRequesterProfileImage(bitmap);
                    notifyItemChanged(position);
                    return;
                }
            }
        }
    };

    /**
     * Full data set; only its first mProfileRequestAcceptViewTotalSize entries are bound to rows.
     */
    private ArrayList<ProfileRequestAcceptItem> mProfileRequestAcceptList = new ArrayList<>();
    /**
     * Every holder created by onCreateViewHolder, so that onPause, onResume and
     * foldExpandableChild can reach holders that are currently off screen as well.
     */
    private ArrayList<ProfileRequestAcceptViewHolder> mProfileRequestAcceptViewHolderList = new ArrayList<>();

    public ProfileRequestAcceptAdapter(Context context, ProfileRequestAcceptListener listener) {
        mContext = context;
        mProfileRequestAcceptListener = listener;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    /**
     * Meant to be called from the owner's onPause: it pauses photo downloads and passes the pause
     * on to every holder's map views.
     */
    public void onPause() {
        if (mProfileRequesterProfileImageDownloader != null) {
            mProfileRequesterProfileImageDownloader.paused();
        }
        for (ProfileRequestAcceptViewHolder holder : mProfileRequestAcceptViewHolderList) {
            holder.profileRequestAcceptThumbMapView.onPause();
            // The expanded map view is only created once the thumbnail map is ready, so it gets
            // lifecycle calls only after that point.
            if (holder.mRequestThumbGoogleMap != null) {
                holder.expandableProfileRequestAcceptMapView.onPause();
            }
        }

    }

    /**
     * Reverses onPause: downloads resume, and the map views of every holder resume under the same
     * readiness rule.
     */
    public void onResume() {
        if (mProfileRequesterProfileImageDownloader != null) {
            mProfileRequesterProfileImageDownloader.resume();
        }
        for (ProfileRequestAcceptViewHolder holder : mProfileRequestAcceptViewHolderList) {
            holder.profileRequestAcceptThumbMapView.onResume();
            if (holder.mRequestThumbGoogleMap != null) {
                holder.expandableProfileRequestAcceptMapView.onResume();
            }
        }

    }

    /**
     * Replaces the data set and shows its first page. A fresh downloader is created here, so this
     * call must come before refreshAddItem or startProfileImageDownload.
     */
    public void updateList(ArrayList<ProfileRequestAcceptItem> profileRequestAcceptItems) {
        // Cancels the old downloader and reports the old rows as removed before the new items are
        // added.
        clearList();
        mProfileRequesterProfileImageDownloader = new HttpClientGetImage(mMapRequesterProfileImageListener);
        mProfileRequestAcceptList.addAll(profileRequestAcceptItems);

        // Paging restarts at page zero, so calcViewSize exposes at most one page, or the whole
        // list if it is shorter.
        mProfileRequestAcceptViewPage = 0;
        mProfileRequestAcceptViewPageSize = StaticValue.INT_LIST_REFRESH_PAGE_SIZE;
        calcViewSize();

        this.notifyDataSetChanged();
        // Queues photos only for the rows that calcViewSize just exposed; later pages queue their
        // own photos in refreshAddItem.
        startProfileImageDownload(0, mProfileRequestAcceptViewTotalSize);
    }
    /**
     * Cancels pending photo downloads and empties the list, reporting the rows that were visible
     * as removed.
     */
    public void clearList() {
        if (mProfileRequesterProfileImageDownloader != null) {
            mProfileRequesterProfileImageDownloader.cancel();
            mProfileRequesterProfileImageDownloader = null;
        }

        // When the list is already empty, only the downloader is dropped, and the visible count is
        // left as it was.
        if(true == mProfileRequestAcceptList.isEmpty()) {
            return ;
        }

        mProfileRequestAcceptList.clear();
        // Uses the visible count from before the reset, so this call has to come before the count
        // is set to zero.
        this.notifyItemRangeRemoved(0, mProfileRequestAcceptViewTotalSize);
        mProfileRequestAcceptViewTotalSize = 0;
    }
    /**
     * Works out the next visible count from the page number, page size and list size. Example with
     * page size 10 and 25 items: the first call (page 0) sets 10 and page 1, the next sets 20 and
     * page 2, and the third finds 30 not below 25, so it sets 25 and the page stays 2. A list of 5
     * gets all 5 on the first call.
     */
    private void calcViewSize() {
        int currentSize = mProfileRequestAcceptViewPage * mProfileRequestAcceptViewPageSize;
        if((currentSize + mProfileRequestAcceptViewPageSize) < mProfileRequestAcceptList.size()) {
            mProfileRequestAcceptViewTotalSize = currentSize + mProfileRequestAcceptViewPageSize;
            mProfileRequestAcceptViewPage++;
        } else if(0 <= (currentSize - mProfileRequestAcceptViewTotalSize)) {
            if ((currentSize - mProfileRequestAcceptViewPageSize) > mProfileRequestAcceptList.size()) {
                mProfileRequestAcceptViewPage--;
            } else {
                mProfileRequestAcceptViewTotalSize = mProfileRequestAcceptList.size();
            }
        } else {
            mProfileRequestAcceptViewTotalSize = mProfileRequestAcceptList.size();
        }
    }

    /**
     * Exposes the next page and reports only the new rows as inserted. Example: 10 of 25 visible,
     * so current is 10, calcViewSize raises the count to 20, and rows 10 to 19 are inserted and
     * their photos queued. Nothing happens once every item is visible.
     */
    public void refreshAddItem() {
        if (mProfileRequestAcceptViewTotalSize < mProfileRequestAcceptList.size()) {
            int current = mProfileRequestAcceptViewTotalSize;
            calcViewSize();
            int count = mProfileRequestAcceptViewTotalSize - current;

            this.notifyItemRangeInserted(current, count);

            startProfileImageDownload(current, count);
        }
    }

    /**
     * Removes items whose accept id and request id both match. The visible count and the
     * RecyclerView are updated only when the removed item was inside the visible prefix.
     */
    public void removeItem(int acceptId, int requestId) {
        try {
            for(int position = 0; position < mProfileRequestAcceptList.size(); position++) {
                if ((mProfileRequestAcceptList.get(position).getAcceptId() == acceptId)
                        && (mProfileRequestAcceptList.get(position).getRequestId() == requestId)) {
                    mProfileRequestAcceptList.remove(position);
                    // An item beyond the visible prefix never had a row, so only the list shrinks.
                    if (position < mProfileRequestAcceptViewTotalSize) {
                        mProfileRequestAcceptViewTotalSize--;
                        this.notifyItemRemoved(position);
                    }
                }
            }
        } catch(Exception e) { }
    }

    /**
     * Queues photo downloads for list positions start through start + count - 1 that have a URL
     * and no bitmap yet. The downloader comes from updateList and must exist, and the range must
     * lie inside the list.
     */
    public void startProfileImageDownload(int start, int count) {
        // The downloader is paused while the batch is queued and resumed afterwards, so the batch
        // starts together.
        mProfileRequesterProfileImageDownloader.paused();
        for(int position = start; position < (start + count); position++) {
            ProfileRequestAcceptItem item = mProfileRequestAcceptList.get(position);
            if (item.getRequesterProfileImageUrl() != null && item.getRequesterProfileImage() == null) {
                mProfileRequesterProfileImageDownloader.addImage(item, item.getRequesterProfileImageUrl());
            }
        }
        mProfileRequesterProfileImageDownloader.resume();
    }

    /**
     * Called when both of a holder's maps are ready. It rebinds the row so its map section,
     * skipped while the map was null, now draws the marker. A holder with no adapter position (-1)
     * or a stale one is skipped.
     */
    public void startMapReady(ProfileRequestAcceptViewHolder holder) {
        if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < mProfileRequestAcceptList.size()) {
            onBindViewHolder(holder, holder.getAdapterPosition());
        }
    }

    /**
     * Collapses the panel of every created holder, including recycled ones, so that only the panel
     * about to open is expanded.
     */
    public void foldExpandableChild() {
        for(int position = 0; position < mProfileRequestAcceptViewHolderList.size(); position++) {
            if(mProfileRequestAcceptViewHolderList.get(position).expandableLayoutChild.isExpanded()) {
                mProfileRequestAcceptViewHolderList.get(position).expandableLayoutChild.setExpanded(false);
            }
        }
    }

    /**
     * Callbacks to the screen hosting the list. Each click callback gets the item of the tapped
     * row, and onRequestAcceptExpandChild gets the adapter position of the panel that finished
     * opening.
     */
    public interface ProfileRequestAcceptListener {
        void onRequestAcceptLocationClick(ProfileRequestAcceptItem item);
        void onRequestAcceptCameraClick(ProfileRequestAcceptItem item);
        void onRequestAcceptCancelClick(ProfileRequestAcceptItem item);
        void onRequestAcceptExpandChild(int index);
    }

    /**
     * One row holding two maps. It serves as the click listener for the row and its buttons, as
     * the map callback for both maps, and as the listener for its expandable panel.
     */
    public class ProfileRequestAcceptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnMapReadyCallback, ExpandableLayoutListener {
        /**
         * The first map to report ready is the thumbnail and the second is the panel map;
         * onMapReady tells them apart by whether the thumbnail is still null.
         */
        private GoogleMap mRequestThumbGoogleMap, mExpandableRequestGoogleMap;
        /**
         * Adapter position of the item this row shows. It is written by onBindViewHolder and
         * onClick and read when the panel opens.
         */
        private int mListIndex = 0;

        private RelativeLayout expandableLayoutParent;
        private MapView profileRequestAcceptThumbMapView;

        private LinearLayout categorySights;
        private TextView categorySightsText;
        private LinearLayout categoryPanorama;
        private TextView categoryPanoramaText;
        private LinearLayout categoryPerson;
        private TextView categoryPersonText;
        private LinearLayout categoryRestaurant;
        private TextView categoryRestaurantText;
        private LinearLayout categoryFree;
        private TextView categoryFreeText;

        private TextView mRequestTitle;
        private TextView mRequestDescription;
        private TextView mRemainTime;
        private TextView mRemainTimePost;
        private ImageView mVideoLocation;
        private ImageView mVideoList;

        public ExpandableLinearLayout expandableLayoutChild;

        private MapView expandableProfileRequestAcceptMapView;
        private ImageView mExpandableRequestDirection;
        private TextView mExpandableRequestTitle;
        private TextView mExpandableRequestDescription;
        private ImageView mExpandableRequestThumbnail;
        private TextView mExpandableRequesterName;
        private TextView mExpandableRequestRemainTime;
        private TextView mExpandableRequestRemainTimePost;
        private ImageView mExpandableRequestCancelButton;
        private TextView mExpandableRequestCancelButtonText;
        private CrystalRangeSeekbar mExpandableRequestRangeSeekbar;
        private TextView mExpandableRequestTime;
        private TextView mExpandableRequestLocation;
        private LinearLayout mExpandableRequestCamera;

        public ProfileRequestAcceptViewHolder(View itemView) {
            super(itemView);
            expandableLayoutParent = itemView.findViewById(R.id.profile_request_accept_expandable_layout_parent);
            profileRequestAcceptThumbMapView = itemView.findViewById(R.id.profile_request_management_accept_list_thumb_google_map);
            categorySights = itemView.findViewById(R.id.profile_request_management_accept_request_list_category_sights);
            categorySightsText = itemView.findViewById(R.id.profile_request_management_accept_request_list_category_sights_text);
            categoryPanorama = itemView.findViewById(R.id.profile_request_management_accept_request_list_category_panorama);
            categoryPanoramaText = itemView.findViewById(R.id.profile_request_management_accept_request_list_category_panorama_text);
            categoryPerson = itemView.findViewById(R.id.profile_request_management_accept_request_list_category_person);
            categoryPersonText = itemView.findViewById(R.id.profile_request_management_accept_request_list_category_person_text);
            categoryRestaurant = itemView.findViewById(R.id.profile_request_management_accept_request_list_category_restaurant);
            categoryRestaurantText = itemView.findViewById(R.id.profile_request_management_accept_request_list_category_restaurant_text);
            categoryFree = itemView.findViewById(R.id.profile_request_management_accept_request_list_category_free);
            categoryFreeText = itemView.findViewById(R.id.profile_request_management_accept_request_list_category_free_text);
            mRequestTitle = itemView.findViewById(R.id.profile_request_management_accept_request_list_title);
            mRequestDescription = itemView.findViewById(R.id.profile_request_management_accept_request_list_description);
            mRemainTime = itemView.findViewById(R.id.profile_request_management_accept_request_list_remain_time);
            mRemainTimePost = itemView.findViewById(R.id.profile_request_management_accept_request_list_remain_time_post);
            mVideoLocation = itemView.findViewById(R.id.profile_request_management_accept_request_list_location);
            mVideoList = itemView.findViewById(R.id.profile_request_management_accept_request_list_video);

            expandableLayoutChild = itemView.findViewById(R.id.profile_request_accept_expandable_layout_child);
            expandableProfileRequestAcceptMapView = itemView.findViewById(R.id.profile_request_accept_expandable_layout_google_map);
            mExpandableRequestDirection = itemView.findViewById(R.id.profile_request_accept_expandable_layout_request_direction);
            mExpandableRequestTitle = itemView.findViewById(R.id.profile_request_accept_expandable_layout_title);
            mExpandableRequestDescription = itemView.findViewById(R.id.profile_request_accept_expandable_layout_description);
            mExpandableRequestThumbnail = itemView.findViewById(R.id.profile_request_accept_expandable_layout_profile_thumbnail);
            mExpandableRequesterName = itemView.findViewById(R.id.profile_request_accept_expandable_layout_requester_name);
            mExpandableRequestRemainTime = itemView.findViewById(R.id.profile_request_accept_expandable_layout_profile_remain_time);
            mExpandableRequestRemainTimePost = itemView.findViewById(R.id.profile_request_accept_expandable_layout_profile_remain_time_post);
            mExpandableRequestCancelButton = itemView.findViewById(R.id.profile_request_accept_expandable_layout_profile_request_cancel_button);
            mExpandableRequestCancelButtonText = itemView.findViewById(R.id.profile_request_accept_expandable_layout_profile_request_cancel_text);
            mExpandableRequestRangeSeekbar = itemView.findViewById(R.id.profile_request_accept_expandable_layout_profile_rangeSeekbar);
            mExpandableRequestTime = itemView.findViewById(R.id.profile_request_accept_expandable_layout_profile_request_time);
            mExpandableRequestLocation = itemView.findViewById(R.id.profile_request_accept_expandable_layout_request_location);
            mExpandableRequestCamera = itemView.findViewById(R.id.profile_request_accept_expandable_layout_camera);

            // Only the thumbnail map starts here; the panel map is created in onMapReady after the
            // thumbnail is ready, so the two load in a fixed order.
            profileRequestAcceptThumbMapView.onCreate(null);
            profileRequestAcceptThumbMapView.onResume();
            profileRequestAcceptThumbMapView.getMapAsync(this);

            // Sets up the panel to animate over 150 ms and to call this holder's onPreOpen and
            // onOpened.
            expandableLayoutChild.setInRecyclerView(false);
            expandableLayoutChild.setDuration(150);
            expandableLayoutChild.setListener(this);

            // The range seek bar is turned off for input and only displays the hour range that
            // onPreOpen sets.
            mExpandableRequestRangeSeekbar.setActivated(false);
            mExpandableRequestRangeSeekbar.apply();
            mExpandableRequestRangeSeekbar.setEnabled(false);

            itemView.setOnClickListener(this);
            mVideoList.setOnClickListener(this);
            mVideoLocation.setOnClickListener(this);
            mExpandableRequestCancelButton.setOnClickListener(this);
            mExpandableRequestCamera.setOnClickListener(this);
            mExpandableRequestCancelButton.setOnClickListener(this);

            // Marks each text view as selected, which a TextView needs for marquee scrolling when
            // its layout uses that ellipsize mode.
            categorySightsText.setSelected(true);
            categoryPanoramaText.setSelected(true);
            categoryPersonText.setSelected(true);
            categoryRestaurantText.setSelected(true);
            categoryFreeText.setSelected(true);
            mRequestTitle.setSelected(true);
            mRequestDescription.setSelected(true);
            mExpandableRequestTitle.setSelected(true);
            mExpandableRequestDescription.setSelected(true);
            mExpandableRequesterName.setSelected(true);
            mExpandableRequestCancelButtonText.setSelected(true);
            mExpandableRequestTime.setSelected(true);
            mExpandableRequestLocation.setSelected(true);
        }

        /**
         * Sends button taps to the listener with the tapped row's item; a tap anywhere else on the
         * row toggles its panel. With no listener, nothing happens except an error log.
         */
        @Override
        public void onClick(View v) {
            if(mProfileRequestAcceptListener != null) {
                // A button tap on a holder that is no longer bound is dropped; row taps go on to
                // the default branch, which checks the position itself.
                if (v != itemView && this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                switch(v.getId()) {
                    case R.id.profile_request_management_accept_request_list_location:
                        mProfileRequestAcceptListener.onRequestAcceptLocationClick(mProfileRequestAcceptList.get(this.getAdapterPosition()));
                        break;
                    case R.id.profile_request_management_accept_request_list_video:
                        mProfileRequestAcceptListener.onRequestAcceptCameraClick(mProfileRequestAcceptList.get(this.getAdapterPosition()));
                        break;
                    case R.id.profile_request_accept_expandable_layout_profile_request_cancel_button:
                        mProfileRequestAcceptListener.onRequestAcceptCancelClick(mProfileRequestAcceptList.get(this.getAdapterPosition()));
                        break;
                    case R.id.profile_request_accept_expandable_layout_camera:
                        mProfileRequestAcceptListener.onRequestAcceptCameraClick(mProfileRequestAcceptList.get(this.getAdapterPosition()));
                        break;
                    default:
                        // Expanding waits until the panel map is ready, since onPreOpen needs it
                        // to fill the panel.
                        if(mExpandableRequestGoogleMap != null && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            mListIndex = this.getAdapterPosition();
                            if(!mProfileRequestAcceptList.get(mListIndex).getExpandableStatus()) {
                                // Collapses every panel first, so the toggle that follows opens
                                // this one rather than flipping a panel that was already open.
                                foldExpandableChild();
                                expandableLayoutChild.toggle();
                                // Clears the open flag on all other visible items, so a later
                                // rebind, which sets each row's panel from its flag, does not
                                // reopen an old panel.
                                for (int i = 0; i < mProfileRequestAcceptViewTotalSize; i++) {
                                    if (mProfileRequestAcceptList.get(i).getExpandableStatus() && i != mListIndex) {
                                        mProfileRequestAcceptList.get(i).setExpandableStatus(false);
                                    }
                                }
                                mProfileRequestAcceptList.get(mListIndex).setExpandableStatus(true);
                            } else {
                                // The item was flagged open, so the toggle closes the panel and
                                // the flag is cleared to match.
                                expandableLayoutChild.toggle();
                                mProfileRequestAcceptList.get(mListIndex).setExpandableStatus(false);
                            }
                        }
                        break;
                }
            } else {
                LogManager.error("Search map listener is null");
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Initializes the maps library with the application context from FacebookSdk, which
            // BitmapDescriptorFactory needs before markers are built.
            MapsInitializer.initialize(FacebookSdk.getApplicationContext());
            // The first callback is always the thumbnail, because the panel map view only has
            // getMapAsync called inside this branch.
            if(mRequestThumbGoogleMap == null) {
                mRequestThumbGoogleMap = googleMap;
                // Both maps are static pictures: gestures, the toolbar and clicks are turned off,
                // and the camera starts at 0,0 at zoom 15 until a row is bound.
                mRequestThumbGoogleMap.getUiSettings().setAllGesturesEnabled(false);
                mRequestThumbGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0, 0.0), 15));
                profileRequestAcceptThumbMapView.setClickable(false);

                expandableProfileRequestAcceptMapView.onCreate(null);
                expandableProfileRequestAcceptMapView.onResume();
                expandableProfileRequestAcceptMapView.getMapAsync(this);
            } else {
                mExpandableRequestGoogleMap = googleMap;
                mExpandableRequestGoogleMap.getUiSettings().setAllGesturesEnabled(false);
                mExpandableRequestGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                mExpandableRequestGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0, 0.0), 15));
                expandableProfileRequestAcceptMapView.setClickable(false);

                // Both maps are now ready, so the row is rebound to draw its thumbnail marker.
                startMapReady(this);
            }
        }

        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {

        }

        @Override
        public void onPreOpen() {
            // Fills the panel just before it opens, from the item onClick recorded for the tapped
            // row. It skips the fill if the expanded map is not ready or the index is past the
            // end of the list.
            if(mExpandableRequestGoogleMap != null && mProfileRequestAcceptList.size() > mListIndex) {
                ProfileRequestAcceptItem item = mProfileRequestAcceptList.get(mListIndex);
                mExpandableRequestGoogleMap.clear();
                mExpandableRequestGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0, 0.0), 15));
                LatLng latLng;

                latLng = new LatLng(mProfileRequestAcceptList.get(mListIndex).getRequestLatitude(),
                        mProfileRequestAcceptList.get(mListIndex).getRequestLongitude());

                mExpandableRequestGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

                // The marker icon is inflated from a layout and drawn to a bitmap each time the
                // panel opens.
                View markerView = mInflater.inflate(R.layout.view_map_request_marker, null);
                Bitmap bitmap = getBitmapFromView(markerView);
                // Anchor fractions of the icon's width and height; 0.39, 0.98 puts the point near
                // the icon's bottom edge, a little left of centre, on the request location.
                float xPos = 0.39f;
                float yPos = 0.98f;
                if(bitmap != null) {
                    mExpandableRequestGoogleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                            .position(latLng).anchor(xPos, yPos));
                }

                mExpandableRequestDirection.setRotation(item.getRequestDirection());
                mExpandableRequestTitle.setText(item.getRequestTitle());
                mExpandableRequesterName.setText(item.getRequesterName());
                mExpandableRequestDescription.setText(item.getRequestDescription());
                mExpandableRequestRemainTime.setText(getRequestRemainTime(mExpandableRequestRemainTimePost,
                        (Integer.valueOf(item.getRemainTime()))));
                mExpandableRequestTime.setText(getRequestTime(item.getRequestStartTime(),
                        item.getRequestEndTime(),
                        item.getRequestTimeOffset()));
                mExpandableRequestLocation.setText(item.getRequestAddress());

                int minValue = 0;
                int maxValue = 0;
                // Current time in epoch seconds, the same unit as the item's start and end times.
                int currentTime = (int)(System.currentTimeMillis()/1000);
                if(currentTime > item.getRequestStartTime()) {
                    minValue = 0;
                } else {
                    // Whole hours until the start, rounded down; the value is 0 if the request has
                    // already started. Example: a start 7,200 s ahead gives 2, and an end 19,800 s
                    // ahead gives 5 for maxValue.
                    minValue = (item.getRequestStartTime() - currentTime) / 3600;
                }

                if(currentTime > item.getRequestEndTime()) {
                    maxValue = 0;
                } else {
                    maxValue = (item.getRequestEndTime() - currentTime) / 3600;
                }

                // Sets a gap of 3 on the seek bar, then loads the two hour offsets as its starting
                // thumbs.
                mExpandableRequestRangeSeekbar.setGap(3).setMinStartValue(minValue).setMaxStartValue(maxValue).apply();

                // Shows the downloaded requester photo if one has already arrived; otherwise it
                // shows the bundled placeholder.
                if(item.getRequesterProfileImage() != null) {
                    mExpandableRequestThumbnail.setImageBitmap(item.getRequesterProfileImage());
                } else {
                    mExpandableRequestThumbnail.setImageResource(R.drawable.profile_accpet_uploader);
                }
            }
        }

        @Override
        public void onPreClose() {

        }

        @Override
        public void onOpened() {
            // Reports the opened row's position after the opening animation.
            mProfileRequestAcceptListener.onRequestAcceptExpandChild(mListIndex);
        }

        @Override
        public void onClosed() {

        }
    }

    @Override
    public int getItemCount() {
        // Returns the visible prefix, not the full list size, which is how paging hides items not
        // yet exposed.
        return mProfileRequestAcceptViewTotalSize;
    }

    @Override
    public ProfileRequestAcceptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile_request_management_accept_list, parent, false);
        ProfileRequestAcceptViewHolder profileRequestAcceptViewHolder = new ProfileRequestAcceptViewHolder(view);
        // Each holder is recorded for lifecycle forwarding and folding and stays in the list for
        // the adapter's life.
        mProfileRequestAcceptViewHolderList.add(profileRequestAcceptViewHolder);
        return profileRequestAcceptViewHolder;
    }

    /**
     * Fills the row from the item at position. The map part runs only once the thumbnail map
     * exists; before that, startMapReady triggers a rebind.
     */
    @Override
    public void onBindViewHolder(ProfileRequestAcceptViewHolder holder, int position) {
        ProfileRequestAcceptItem item = mProfileRequestAcceptList.get(position);

        holder.mRequestTitle.setText(item.getRequestTitle());
        holder.mRequestDescription.setText(item.getRequestDescription());
        // getRequestRemainTime returns the number and sets the matching unit label on
        // mRemainTimePost.
        holder.mRemainTime.setText(getRequestRemainTime(holder.mRemainTimePost, Integer.valueOf(item.getRemainTime())));

        if(holder.mRequestThumbGoogleMap != null) {
            holder.mRequestThumbGoogleMap.clear();
            holder.mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0.0, 0.0), 15));
            LatLng latLng;

            latLng = new LatLng(item.getRequestLatitude(), item.getRequestLongitude());

            holder.mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            View markerView = mInflater.inflate(R.layout.view_map_request_marker, null);
            Bitmap bitmap = getBitmapFromView(markerView);
            float xPos = 0.39f;
            float yPos = 0.98f;
            if(bitmap != null) {
                holder.mRequestThumbGoogleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        .position(latLng).anchor(xPos, yPos));
            }
        }

        // Every badge is reset to off first, because a recycled holder may still show badges lit
        // for an earlier item.
        holder.categorySights.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.categorySightsText.setTextColor(mContext.getResources().getColor(R.color.profile_request_management_category_disable_text_color));
        holder.categoryPanorama.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.categoryPanoramaText.setTextColor(mContext.getResources().getColor(R.color.profile_request_management_category_disable_text_color));
        holder.categoryPerson.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.categoryPersonText.setTextColor(mContext.getResources().getColor(R.color.profile_request_management_category_disable_text_color));
        holder.categoryRestaurant.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.categoryRestaurantText.setTextColor(mContext.getResources().getColor(R.color.profile_request_management_category_disable_text_color));
        holder.categoryFree.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.categoryFreeText.setTextColor(mContext.getResources().getColor(R.color.profile_request_management_category_disable_text_color));

        // Tags match by substring, so a tag string containing both "sights" and "free" lights both
        // badges.
        if(item.getRequestTag() != null) {
            if (item.getRequestTag().contains("sights")) {
                holder.categorySights.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.categorySightsText.setTextColor(mContext.getResources().getColor(R.color.profile_request_management_category_enable_text_color));
            }

            if (item.getRequestTag().contains("panorama")) {
                holder.categoryPanorama.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.categoryPanoramaText.setTextColor(mContext.getResources().getColor(R.color.profile_request_management_category_enable_text_color));
            }

            if (item.getRequestTag().contains("person")) {
                holder.categoryPerson.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.categoryPersonText.setTextColor(mContext.getResources().getColor(R.color.profile_request_management_category_enable_text_color));
            }

            if (item.getRequestTag().contains("restaurant")) {
                holder.categoryRestaurant.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.categoryRestaurantText.setTextColor(mContext.getResources().getColor(R.color.profile_request_management_category_enable_text_color));
            }

            if (item.getRequestTag().contains("free")) {
                holder.categoryFree.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.categoryFreeText.setTextColor(mContext.getResources().getColor(R.color.profile_request_management_category_enable_text_color));
            }
        }

        // The panel's expanded state comes from the item's flag, so a recycled holder shows the
        // state of its new item.
        holder.expandableLayoutChild.setExpanded(item.getExpandableStatus());

        // Recorded here, refreshed by onClick, and read by onPreOpen and onOpened.
        holder.mListIndex = position;
    }

    /**
     * Renders a view that is not attached to the screen into an ARGB_8888 bitmap of its natural
     * size. A null view gives null, which callers use to skip the marker.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        if(view == null) {
            return returnedBitmap;
        }

        // Define a bitmap with the same size as the view
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // With UNSPECIFIED specs the view measures to its own wanted size, and laying it out at
        // that size lets it draw off screen.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        // Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        // Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable!=null) {
            // Has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }
        // Draw the view on the canvas
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Picks minutes, hours or days from the StaticValue thresholds, writes the unit label into
     * remainTimePost as a side effect and returns the whole count, rounded down. Example: a value
     * of two and a half TIME_DIFFRENT_HOUR units returns "2" with the hour label.
     */
    private String getRequestRemainTime(TextView remainTimePost, int remainTime) {
        int remainTimeInt = 0;

        if(remainTime < StaticValue.TIME_DIFFRENT_HOUR) {
            remainTimeInt = remainTime / StaticValue.TIME_DIFFRENT_MINUTE;
            remainTimePost.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_minute_text));
        } else if (remainTime < StaticValue.TIME_DIFFRENT_DAY) {
            remainTimeInt = remainTime / StaticValue.TIME_DIFFRENT_HOUR;
            remainTimePost.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_hour_text));
        } else {
            remainTimeInt = remainTime / StaticValue.TIME_DIFFRENT_DAY;
            remainTimePost.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_day_text));
        }

        String remainTimeString = String.valueOf(remainTimeInt);

        return remainTimeString;
    }

    /**
     * Formats a start and end given in epoch seconds as "yyyy.MM.dd HH:mm ~ yyyy.MM.dd HH:mm" in
     * the request's local time.
     */
    private String getRequestTime(int startTime, int endTime, int timeOffset) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The offset is in hours and is added before formatting in UTC, so the text shows
        // wall-clock time at that offset. Example: start 0 with offset 9 becomes 32,400 s, which
        // prints as 1970.01.01 09:00.
        long longStartTime = Long.valueOf(startTime) + timeOffset * 3600;
        long longEndTime = Long.valueOf(endTime) + timeOffset * 3600;
        String startTimeString = formatter.format(new Date(longStartTime * 1000));
        String endTimeString = formatter.format(new Date(longEndTime * 1000));
        return startTimeString + " ~ " + endTimeString;
    }
}
