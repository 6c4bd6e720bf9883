/*
 * Shows the user's sent requests as a paged RecyclerView list. Each row has a small fixed map with
 * a marker, category chips, a title, a description and the remaining time, and it can expand in
 * place to a detail panel with a second map, the request period, a read-only range seekbar and a
 * horizontal strip of uploaded videos. The adapter exposes only a leading part of its data list:
 * updateList shows the first page, refreshAddItem reveals the next one, and getItemCount reports
 * that shown count. Every holder it creates is kept, so pause, resume and folding also reach rows
 * that are off screen. Each holder loads its thumbnail map first and only then its detail map, and
 * once both exist the row is rebound through startMapReady. Which row is expanded is stored on the
 * data items, and taps are reported to a ProfileRequestSendListener.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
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

/**
 * Row count comes from mProfileRequestSendViewTotalSize, not the data list size, so binding and
 * click handling index mProfileRequestSendList by adapter position and rely on that count staying
 * within the list size.
 */
public class ProfileRequestSendAdapter extends RecyclerView.Adapter<ProfileRequestSendAdapter.ProfileRequestSendViewHolder> {

    ///////////////////////////////////////////////////////////////////////////
    // Variable(inflater)
    ///////////////////////////////////////////////////////////////////////////
    LayoutInflater mInflater;

    ///////////////////////////////////////////////////////////////////////////
    // Private variable(instance)
    ///////////////////////////////////////////////////////////////////////////
    private Context mContext;
    /**
     * Receives row, location and video taps and the index of an opened row; clicks are dropped
     * with a log entry when it is null.
     */
    private ProfileRequestSendListener mProfileRequestSendListener;

    ///////////////////////////////////////////////////////////////////////////
    // Private variable(data)
    ///////////////////////////////////////////////////////////////////////////
    private ArrayList<ProfileRequestSendItem> mProfileRequestSendList = new ArrayList<>();

    ///////////////////////////////////////////////////////////////////////////
    // Private variable(view)
    ///////////////////////////////////////////////////////////////////////////
    private int mProfileRequestSendViewTotalSize;
    /**
     * Number of pages already revealed; calcViewSize advances it each time it grows the shown
     * count by a full page, and updateList resets it to 0.
     */
    private int mProfileRequestSendViewPage;
    /**
     * Rows per page, set by updateList from StaticValue.INT_LIST_REFRESH_PAGE_SIZE.
     */
    private int mProfileRequestSendViewPageSize;

    ///////////////////////////////////////////////////////////////////////////
    // Private variable(viewHolder)
    ///////////////////////////////////////////////////////////////////////////
    private ArrayList<ProfileRequestSendViewHolder> mProfileRequestSendViewHolderList = new ArrayList<>();

    /**
     * Holds one row's collapsed views and its expandable detail panel. It is the click listener
     * for the row and its two icons, the map callback for both of its maps, and the listener for
     * the panel's open events, which it uses to fill the panel from the item at mListIndex.
     */
    public class ProfileRequestSendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnMapReadyCallback, ExpandableLayoutListener {

        ///////////////////////////////////////////////////////////////////////////
        // Private variable(Ui resource)
        ///////////////////////////////////////////////////////////////////////////
        private RelativeLayout expandableLayoutParent;
        /**
         * Small map in the collapsed row; its map becomes mRequestThumbGoogleMap and must be ready
         * before the detail map is even requested.
         */
        private MapView profileRequestSendThumbMapView;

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

        /**
         * Public because the adapter's foldExpandableChild reaches into every kept holder to
         * collapse this layout.
         */
        public ExpandableLinearLayout expandableLayoutChild;
        private MapView expandableLayoutRequestMapView;
        private ImageView mExpandableRequestDirection;
        private TextView mExpandableRequestTitle;
        private TextView mExpandableRequestDescription;

        private TextView mExpandableRequestRemainTime;
        private TextView mExpandableRequestRemainTimePost;
        private CrystalRangeSeekbar mExpandableRequestRangeSeekbar;

        private TextView mExpandableRequestTime;
        private TextView mExpandableRequestVideoCount;
        private RecyclerView mExpandableRequestVideoList;

        ///////////////////////////////////////////////////////////////////////////
        // Private variable(Ui variable)
        ///////////////////////////////////////////////////////////////////////////
        private GoogleMap mRequestThumbGoogleMap;
        /**
         * Set only by the second onMapReady call; while it is null, row taps do not expand and
         * onPreOpen fills nothing.
         */
        private GoogleMap mExpandableRequestGoogleMap;

        ///////////////////////////////////////////////////////////////////////////
        // Private variable(data)
        ///////////////////////////////////////////////////////////////////////////
        private int mListIndex = 0;
        /**
         * Feeds the horizontal video strip in the detail panel; onPreOpen replaces or clears its
         * contents, and the adapter's onPause and onResume forward to it.
         */
        private ProfileRequestUploadVideoLineAdapter mExpandableRequestUploadVideoLineAdapter;

        /**
         * Looks up all views and then starts the thumbnail map. The strip's layout manager uses
         * the adapter's mContext, which the adapter constructor sets before any holder exists.
         */
        public ProfileRequestSendViewHolder(View itemView) {
            super(itemView);

            expandableLayoutParent = itemView.findViewById(R.id.profile_request_send_expandable_layout_parent);
            profileRequestSendThumbMapView = itemView.findViewById(R.id.profile_request_management_send_list_thumb_google_map);
            categorySights = itemView.findViewById(R.id.profile_request_management_send_request_list_category_sights);
            categorySightsText = (TextView)itemView.findViewById(R.id.profile_request_management_send_request_list_category_sights_text);
            categoryPanorama = itemView.findViewById(R.id.profile_request_management_send_request_list_category_panorama);
            categoryPanoramaText = (TextView)itemView.findViewById(R.id.profile_request_management_send_request_list_category_panorama_text);
            categoryPerson = itemView.findViewById(R.id.profile_request_management_send_request_list_category_person);
            categoryPersonText = (TextView)itemView.findViewById(R.id.profile_request_management_send_request_list_category_person_text);
            categoryRestaurant = itemView.findViewById(R.id.profile_request_management_send_request_list_category_restaurant);
            categoryRestaurantText = (TextView)itemView.findViewById(R.id.profile_request_management_send_request_list_category_restaurant_text);
            categoryFree = itemView.findViewById(R.id.profile_request_management_send_request_list_category_free);
            categoryFreeText = (TextView)itemView.findViewById(R.id.profile_request_management_send_request_list_category_free_text);
            mRequestTitle = itemView.findViewById(R.id.profile_request_management_send_request_list_title);
            mRequestDescription = itemView.findViewById(R.id.profile_request_management_send_request_list_description);
            mRemainTime = itemView.findViewById(R.id.profile_request_management_send_request_list_remain_time);
            mRemainTimePost = itemView.findViewById(R.id.profile_request_management_send_request_list_remain_time_post);
            mVideoLocation = (ImageView)itemView.findViewById(R.id.profile_request_management_send_request_list_location);
            mVideoList = itemView.findViewById(R.id.profile_request_management_send_request_list_video);

            expandableLayoutChild = (ExpandableLinearLayout)itemView.findViewById(R.id.profile_request_send_expandable_layout_child);
            expandableLayoutRequestMapView = itemView.findViewById(R.id.profile_request_send_expandable_layout_google_map);
            mExpandableRequestDirection = itemView.findViewById(R.id.profile_request_send_expandable_layout_request_direction);
            mExpandableRequestTitle = itemView.findViewById(R.id.profile_request_send_expandable_layout_title);
            mExpandableRequestDescription = itemView.findViewById(R.id.profile_request_send_expandable_layout_description);

            mExpandableRequestRemainTime = itemView.findViewById(R.id.profile_request_send_expandable_layout_profile_remain_time);
            mExpandableRequestRemainTimePost = itemView.findViewById(R.id.profile_request_send_expandable_layout_profile_remain_time_post);
            mExpandableRequestRangeSeekbar = itemView.findViewById(R.id.profile_request_send_expandable_layout_profile_rangeSeekbar);

            mExpandableRequestTime = itemView.findViewById(R.id.profile_request_send_expandable_layout_profile_request_time);
            mExpandableRequestVideoCount = itemView.findViewById(R.id.profile_request_send_expandable_layout_video_count);
            mExpandableRequestVideoList = itemView.findViewById(R.id.profile_request_send_expandable_layout_video_list);

            //MapView
            profileRequestSendThumbMapView.onCreate(null);
            // A MapView needs its lifecycle forwarded by hand, so the holder creates and resumes
            // it at once; getMapAsync then calls back onMapReady, which sets the thumbnail map
            // first.
            profileRequestSendThumbMapView.onResume();
            profileRequestSendThumbMapView.getMapAsync(this);

            //Expandable recyclerView define
            LinearLayoutManager manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
            // Uploaded videos scroll sideways in the detail panel rather than stacking.
            mExpandableRequestVideoList.setLayoutManager(manager);

            //Expandable defines/set
            expandableLayoutChild.setInRecyclerView(false);
            // The holder receives the panel's events: onPreOpen fills the panel just before it
            // opens, and onOpened reports the row index once it has opened.
            expandableLayoutChild.setListener(this);
            expandableLayoutChild.setDuration(150);

            //Range seekbar
            mExpandableRequestRangeSeekbar.setActivated(false);
            // The seekbar only displays the request window set in onPreOpen; it is applied and
            // then disabled so the user cannot drag it.
            mExpandableRequestRangeSeekbar.apply();
            mExpandableRequestRangeSeekbar.setEnabled(false);

            //Set adapter
            mExpandableRequestUploadVideoLineAdapter = new ProfileRequestUploadVideoLineAdapter(new ProfileRequestUploadVideoLineAdapter.ProfileRequestUploadVideoLineListener() {
                // Taps on a video in the detail strip go straight to the adapter listener and are
                // dropped when it is null.
                @Override
                public void onVideoLineItemClick(ProfileRequestVideoItem profileRequestVideoItem) {
                    if (mProfileRequestSendListener != null) {
                        mProfileRequestSendListener.onRequestSendVideoListItemClick(profileRequestVideoItem);
                    }
                }
            });
            mExpandableRequestVideoList.setAdapter(mExpandableRequestUploadVideoLineAdapter);

            //View set
            itemView.setOnClickListener(this);
            // The whole row and the two icons share this holder's onClick, which tells them apart
            // by view id.
            this.mVideoList.setOnClickListener(this);
            this.mVideoLocation.setOnClickListener(this);

            //Ticker text
            categorySightsText.setSelected(true);
            // The selected state on these TextViews lets marquee scrolling run for long category,
            // title, description and time texts, provided the layout sets marquee ellipsizing.
            categoryPanoramaText.setSelected(true);
            categoryPersonText.setSelected(true);
            categoryRestaurantText.setSelected(true);
            categoryFreeText.setSelected(true);
            mRequestTitle.setSelected(true);
            mRequestDescription.setSelected(true);

            mExpandableRequestTitle.setSelected(true);
            mExpandableRequestDescription.setSelected(true);
            mExpandableRequestTime.setSelected(true);
        }

        /**
         * Every case, including plain row taps, needs a non-null listener; a click with no
         * listener is only logged.
         */
        @Override
        public void onClick(View v) {
            if (mProfileRequestSendListener != null) {
                switch (v.getId()) {
                    // A click on a view with the parent layout's id is ignored here.
                    case R.id.profile_request_send_expandable_layout_parent:
                        break;
                    case R.id.profile_request_management_send_request_list_video:
                        // The video icon opens the first entry of the item's upload list, and only
                        // when the upload count is above zero. NO_POSITION can appear while a row
                        // is removed or rebound, so the position is checked first.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION && mProfileRequestSendList.get(getAdapterPosition()).getRequestUploadCount() > 0)
                            mProfileRequestSendListener.onRequestSendVideoListItemClick(mProfileRequestSendList.get(getAdapterPosition()).getRequestVideoUpload().get(0));
                        break;
                    case R.id.profile_request_management_send_request_list_location:
                        // The location icon hands the whole item to the listener.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION)
                            mProfileRequestSendListener.onRequestSendLocationClick(mProfileRequestSendList.get(getAdapterPosition()));
                        break;
                    // Any other click, such as one on the row itself, toggles the row's detail
                    // panel, but only after the detail map is ready.
                    default:
                        if (mExpandableRequestGoogleMap != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            // onPreOpen and onOpened later read mListIndex, so it is set before
                            // toggling.
                            mListIndex = getAdapterPosition();
                            // An already expanded row just closes, and its stored state becomes
                            // false.
                            if (mProfileRequestSendList.get(mListIndex).getExpandableStatus()) {
                                expandableLayoutChild.toggle();
                                mProfileRequestSendList.get(mListIndex).setExpandableStatus(false);
                            } else {
                                // Opening a row first collapses the panel of every kept holder and
                                // then toggles this one open, so only one panel is open on screen.
                                foldExpandableChild();
                                expandableLayoutChild.toggle();

                                // The stored state of every other shown item is cleared so that
                                // rebinding will not reopen it; items past the shown count are not
                                // checked. Example: with row 2 open and a tap on row 5, row 2 is
                                // folded, its item's state turns false, and row 5's state becomes
                                // true.
                                for (int i = 0; i < mProfileRequestSendViewTotalSize; i++) {
                                    if (mProfileRequestSendList.get(i).getExpandableStatus() && i != mListIndex) {
                                        mProfileRequestSendList.get(i).setExpandableStatus(false);
                                    }
                                }

                                mProfileRequestSendList.get(mListIndex).setExpandableStatus(true);
                            }
                        }
                        break;
                }
            } else {
                LogManager.error("Search map listener is null");
            }
        }

        /*
            MapView interface
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // The maps library is initialized before either map is used, with the application
            // context that FacebookSdk holds.
            MapsInitializer.initialize(FacebookSdk.getApplicationContext());


            // The same callback serves both maps. The thumbnail map is requested first and the
            // detail map only from inside this branch, so a null thumbnail field marks this call
            // as the thumbnail map.
            if (mRequestThumbGoogleMap == null) {
                mRequestThumbGoogleMap = googleMap;
                mRequestThumbGoogleMap.getUiSettings().setAllGesturesEnabled(false);
                mRequestThumbGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                // The camera starts at latitude and longitude 0 at zoom 15 until onBindViewHolder
                // moves it to the request.
                mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 15));

                // Gestures and the toolbar are off and the view is not clickable, so the thumbnail
                // shows a fixed spot only.
                profileRequestSendThumbMapView.setClickable(false);

                //MapView
                expandableLayoutRequestMapView.onCreate(null);
                // The detail MapView starts its lifecycle only here, after the thumbnail map is
                // set, and its callback returns to this same method.
                expandableLayoutRequestMapView.onResume();
                expandableLayoutRequestMapView.getMapAsync(this);
            } else {
                // The second call delivers the detail map, which gets the same fixed, gesture-free
                // setup.
                mExpandableRequestGoogleMap = googleMap;
                mExpandableRequestGoogleMap.getUiSettings().setAllGesturesEnabled(false);
                mExpandableRequestGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                mExpandableRequestGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 15));

                expandableLayoutRequestMapView.setClickable(false);
                // With both maps ready the row is rebound, so the thumbnail marker that an earlier
                // bind skipped for lack of a map is now drawn.
                startMapReady(this);
            }
        }
        /*
            Expandable interface
         */
        @Override
        public void onAnimationStart() {
        }

        @Override
        public void onAnimationEnd() {
        }

        /**
         * Fills the detail panel from the item at mListIndex just before it opens. With no detail
         * map, or with an index beyond the list, the panel opens showing whatever it held before.
         */
        @Override
        public void onPreOpen() {
            if (mExpandableRequestGoogleMap != null && mProfileRequestSendList.size() > mListIndex) {
                ProfileRequestSendItem request = mProfileRequestSendList.get(mListIndex);
                // Clearing removes the marker left from the last request this holder showed.
                mExpandableRequestGoogleMap.clear();
                mExpandableRequestGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 15));

                // The camera jumps to the request at zoom 15, and a marker is drawn from the
                // inflated marker layout. The marker is anchored at 0.39 of the icon's width and
                // 0.98 of its height, and that point is placed on the coordinates.
                LatLng latLng = new LatLng(request.getRequestLatitude(), request.getRequestLongitude());
                mExpandableRequestGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

                View v = mInflater.inflate(R.layout.view_map_request_marker, null);
                Bitmap anchorBitmap = getBitmapFromView(v);
                float markerAnchorX = 0.39f;
                float markerAnchorY = 0.98f;
                // A null bitmap only skips the marker; the rest of the panel still fills.
                if (anchorBitmap != null)
                    mExpandableRequestGoogleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(anchorBitmap)).position(latLng).anchor(markerAnchorX, markerAnchorY));

                // The direction icon is rotated by the request's direction value, in the degrees
                // that View.setRotation takes.
                mExpandableRequestDirection.setRotation(request.getRequestDirection());
                mExpandableRequestTitle.setText(request.getRequestTitle());
                mExpandableRequestDescription.setText(request.getRequestDescription());

                // The helper writes the unit text into the post view and returns only the number.
                mExpandableRequestRemainTime.setText(getRequestRemainTime(mExpandableRequestRemainTimePost,Integer.valueOf(request.getRemainTime())));

                // Start and end are shifted by the request's hour offset before formatting.
                mExpandableRequestTime.setText(getRequestTime(request.getRequestStartTime(), request.getRequestEndTime(), request.getRequestTimeOffset()));

                mExpandableRequestVideoCount.setText(String.valueOf(request.getRequestUploadCount()));

                // Current time in seconds, the same unit the start and end times are treated in
                // below.
                int nowTime = (int)(System.currentTimeMillis() / 1000);

                // Each thumb becomes whole hours from now, or 0 once that time has passed, and
                // integer division rounds down; both values are then applied with setGap(3).
                // Example: a start 5400 seconds ahead and an end 36000 seconds ahead give thumbs
                // at 1 and 10, and a request that has already started gets 0 for the left thumb.
                int minStartValue = (nowTime > request.getRequestStartTime())?0:(request.getRequestStartTime()  - nowTime) / 3600;
                int maxStartValue = (nowTime > request.getRequestEndTime())?0:(request.getRequestEndTime() - nowTime) / 3600;
                //range bar
                mExpandableRequestRangeSeekbar.setGap(3).setMinStartValue(minStartValue).setMaxStartValue(maxStartValue).apply();

                //video list
                if (request.getRequestUploadCount() > 0 && request.getRequestVideoUpload().size() > 0) {
                    // The strip is filled only when both the count and the list show uploads;
                    // otherwise it is cleared so a reused holder shows no stale videos.
                    mExpandableRequestUploadVideoLineAdapter.updateList(request.getRequestVideoUpload());
                } else
                    mExpandableRequestUploadVideoLineAdapter.clearList();
            }

        }

        @Override
        public void onPreClose() {

        }

        /**
         * Runs after the panel has opened, and the listener gets the row index that onClick set.
         */
        @Override
        public void onOpened() {
            mProfileRequestSendListener.onRequestSendExpandChild(mListIndex);
        }

        @Override
        public void onClosed() {

        }
    }

    /**
     * The inflater from this context builds marker views; rows are inflated from the parent's
     * context instead.
     */
    public ProfileRequestSendAdapter(Context context, ProfileRequestSendListener listener) {
        this.mContext = context;
        this.mProfileRequestSendListener = listener;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Callbacks for the screen that hosts this list: a panel finished opening at an index, the
     * location icon was tapped for an item, or a video was tapped, either from the row icon or
     * from the detail strip.
     */
    public interface ProfileRequestSendListener {
        void onRequestSendExpandChild(int index);
        void onRequestSendLocationClick(ProfileRequestSendItem item);
        void onRequestSendVideoListItemClick(ProfileRequestVideoItem videoItem);
    }

    /**
     * Forwards pause to each holder's video strip adapter and map views, so every created row is
     * paused, including rows off screen.
     */
    public void onPause() {
        for (int i = 0; i < mProfileRequestSendViewHolderList.size(); i++) {
            ProfileRequestSendViewHolder holder = mProfileRequestSendViewHolderList.get(i);
            holder.mExpandableRequestUploadVideoLineAdapter.onPause();
            holder.profileRequestSendThumbMapView.onPause();
            // Pausing the detail view is tied to the thumbnail map being set, which matches when
            // onMapReady creates it; a holder still waiting for its thumbnail map skips the detail
            // view.
            if (holder.mRequestThumbGoogleMap != null)
                holder.expandableLayoutRequestMapView.onPause();
        }
    }

    /**
     * Mirrors onPause across all kept holders, with the same guard for the detail map.
     */
    public void onResume() {
        for (int i = 0; i < mProfileRequestSendViewHolderList.size(); i++) {
            ProfileRequestSendViewHolder holder = mProfileRequestSendViewHolderList.get(i);
            holder.mExpandableRequestUploadVideoLineAdapter.onResume();
            holder.profileRequestSendThumbMapView.onResume();
            if (holder.mRequestThumbGoogleMap != null)
                holder.expandableLayoutRequestMapView.onResume();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private/Public function(data)
    ///////////////////////////////////////////////////////////////////////////
    public void updateList(ArrayList<ProfileRequestSendItem> list) {
        // Replaces the data: clearList announces the removal of the old shown rows, then the first
        // page is computed from page 0 and the whole set is redrawn.
        clearList();
        mProfileRequestSendList.addAll(list);
        mProfileRequestSendViewPage = 0;
        mProfileRequestSendViewPageSize = StaticValue.INT_LIST_REFRESH_PAGE_SIZE;
        calcViewSize();
        notifyDataSetChanged();
    }

    public void clearList() {
        // Nothing is announced for an empty list, and the shown count is left as it is.
        if (mProfileRequestSendList.isEmpty() == false) {
            mProfileRequestSendList.clear();
            // The removed range uses the shown count, not the data size, since only those rows
            // exist in the RecyclerView.
            notifyItemRangeRemoved(0, mProfileRequestSendViewTotalSize);
            mProfileRequestSendViewTotalSize = 0;
        }
    }

    /**
     * Grows the shown count by one page or clamps it to the list size. Example with a page size of
     * 10 and 25 items: the first call shows 10 (page 1) and the next shows 20 (page 2); on the
     * third, 10 plus 20 is not below 25, so the count becomes 25.
     */
    private void calcViewSize() {
        int addTotalSize = mProfileRequestSendViewPage * mProfileRequestSendViewPageSize;
        // A full next page still leaves items hidden, so the count grows by exactly one page.
        if (mProfileRequestSendViewPageSize + addTotalSize < mProfileRequestSendList.size()) {
            mProfileRequestSendViewTotalSize = addTotalSize + mProfileRequestSendViewPageSize;
            mProfileRequestSendViewPage++;
        }else
        if (addTotalSize - mProfileRequestSendViewTotalSize >= 0 && addTotalSize - mProfileRequestSendViewPageSize > mProfileRequestSendList.size()) {
            // When the page product is at or past the shown count and more than a page beyond the
            // list, only the page counter steps back and the count stays the same. Example: page
            // 3, page size 10, 20 shown and 15 items give 30 - 20 >= 0 and 20 > 15, so the page
            // becomes 2.
            mProfileRequestSendViewPage--;
        } else {
            // Otherwise the rest of the list fits in this page, so all items are shown.
            mProfileRequestSendViewTotalSize = mProfileRequestSendList.size();
        }
    }

    public void refreshAddItem() {
        // Acts only when hidden items remain. The new rows are announced as one inserted range
        // starting at the old count, for example 10 rows at position 10 when going from 10 to 20.
        if (mProfileRequestSendViewTotalSize <  mProfileRequestSendList.size()) {
            int prevTotalSize = mProfileRequestSendViewTotalSize;
            calcViewSize();
            int addTotalSize = mProfileRequestSendViewTotalSize - prevTotalSize;
            notifyItemRangeInserted(prevTotalSize, addTotalSize);
        }
    }

    /**
     * A negative index passes the size check but makes ArrayList.remove throw, and the catch
     * swallows that with nothing changed.
     */
    public void removeItem(int index) {
        try {
            // Only an index below the list size is removed, and any exception here is caught and
            // ignored. The shown count drops by one when a shown row is removed.
            if (mProfileRequestSendList.size() - 1 >= index) {
                mProfileRequestSendList.remove(index);
                if (index < mProfileRequestSendViewTotalSize) {
                    mProfileRequestSendViewTotalSize--;
                    notifyItemRemoved(index);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebinds a holder at its current position, guarding against NO_POSITION, which is negative,
     * and against positions past the list.
     */
    public void startMapReady(ProfileRequestSendViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < mProfileRequestSendList.size())
            onBindViewHolder(viewHolder, viewHolder.getAdapterPosition());
    }

    /**
     * Collapses every kept holder, including ones off screen, without touching the items' stored
     * state; onClick updates that state itself.
     */
    public void foldExpandableChild() {
        for (int i = 0; i < mProfileRequestSendViewHolderList.size(); i++) {
            if (mProfileRequestSendViewHolderList.get(i).expandableLayoutChild.isExpanded())
                mProfileRequestSendViewHolderList.get(i).expandableLayoutChild.setExpanded(false);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override(RecyclerView)
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int getItemCount() {
        // Only the revealed part of the list counts as rows, and refreshAddItem grows it.
        return mProfileRequestSendViewTotalSize;
    }

    @Override
    public ProfileRequestSendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is inflated from the parent's context, and the RecyclerView attaches it
        // later.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_request_management_send_list, parent, false);

        ProfileRequestSendViewHolder viewHolder = new ProfileRequestSendViewHolder(itemView);
        // Every created holder is kept for onPause, onResume and foldExpandableChild. Nothing in
        // this class removes one, so the list holds each holder the RecyclerView creates.
        mProfileRequestSendViewHolderList.add(viewHolder);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProfileRequestSendViewHolder holder, int position) {
        // Binding reads the data list by position, and the shown count keeps that position within
        // range.
        ProfileRequestSendItem item = mProfileRequestSendList.get(position);

        holder.mRequestTitle.setText(item.getRequestTitle());
        holder.mRequestDescription.setText(item.getRequestDescription());
        // The remaining time goes into mRemainTime, while the helper writes its unit into
        // mRemainTimePost.
        holder.mRemainTime.setText(getRequestRemainTime(holder.mRemainTimePost,Integer.valueOf(item.getRemainTime())));

        // Before the thumbnail map is ready the marker step is skipped, and startMapReady rebinds
        // the row later to draw it. Once the map is ready, the steps match onPreOpen: clear the
        // old marker, move to the request at zoom 15 and add the marker image.
        if (holder.mRequestThumbGoogleMap != null) {
            holder.mRequestThumbGoogleMap.clear();
            holder.mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 15));

            LatLng latLng = new LatLng(item.getRequestLatitude(), item.getRequestLongitude());
            holder.mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            View v = mInflater.inflate(R.layout.view_map_request_marker, null);
            Bitmap anchorBitmap = getBitmapFromView(v);
            float markerAnchorX = 0.39f;
            float markerAnchorY = 0.98f;
            if (anchorBitmap != null)
                holder.mRequestThumbGoogleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(anchorBitmap)).position(latLng).anchor(markerAnchorX, markerAnchorY));
        }

        // All five category chips are first reset to the off look, because a reused holder may
        // still show the previous item's chips, and then each tag found turns its chip on.
        // Example: a tag value containing sights and free lights those two chips and leaves the
        // other three off.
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
        // A null tag leaves all chips off.
        if (item.getRequestTag() != null) {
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

        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
        // uploads exist; the click handler also checks the count.
        if (item.getRequestUploadCount() > 0)
            holder.mVideoList.setVisibility(View.VISIBLE);
        else
            holder.mVideoList.setVisibility(View.INVISIBLE);

        // The stored index and the panel state come from the item, so a reused holder opens or
        // closes to match the row it now shows.
        holder.mListIndex = position;
        holder.expandableLayoutChild.setExpanded(mProfileRequestSendList.get(holder.mListIndex).getExpandableStatus());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private function(view)
    ///////////////////////////////////////////////////////////////////////////
    private Bitmap getBitmapFromView(View view) {
        // Renders a view off screen into a bitmap for use as a marker icon; a null view gives
        // null, which callers use to skip the marker.
        Bitmap returnedBitmap = null;

        if (view == null)
            return null;

        // UNSPECIFIED lets the view take its natural size, and it is then laid out at that size so
        // drawing has bounds.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        // A measured width or height of zero would make createBitmap throw
        // IllegalArgumentException.
        returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        // The background is drawn first, then the view itself onto the same canvas.
        Drawable drawable = view.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Picks a unit by thresholds from StaticValue, writes the unit label into t as a side effect,
     * and returns the count in that unit, rounded down. Example: a value of two and a half
     * TIME_DIFFRENT_HOUR, when below TIME_DIFFRENT_DAY, gives "2" with the hour label.
     */
    private String getRequestRemainTime(TextView t, int requestRemainTime) {
        String remainTime;

        // The branches are checked in order, so any value below TIME_DIFFRENT_HOUR, including zero
        // or a negative value, is shown in minutes.
        if (requestRemainTime < StaticValue.TIME_DIFFRENT_HOUR) {
            remainTime = String.valueOf(requestRemainTime / StaticValue.TIME_DIFFRENT_MINUTE);
            t.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_minute_text));
        } else if ( requestRemainTime < StaticValue.TIME_DIFFRENT_DAY) {
            remainTime = String.valueOf(requestRemainTime / StaticValue.TIME_DIFFRENT_HOUR);
            t.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_hour_text));
        } else {
            remainTime = String.valueOf(requestRemainTime / StaticValue.TIME_DIFFRENT_DAY);
            t.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_day_text));
        }
        return remainTime;
    }

    /**
     * Formats a start and an end time, given in seconds since the epoch, as two yyyy.MM.dd HH:mm
     * strings joined by " ~ ".
     */
    private String getRequestTime(int requestStartTime, int requestEndTime, int timeOffset) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // Formatting in UTC after adding the offset makes the output show the request's own local
        // clock rather than the device's time zone.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The offset is in hours. Example: an offset of 9 adds 32400 seconds to each time, and a
        // negative offset subtracts.
        long start = Long.valueOf(requestStartTime) + (timeOffset * 3600);
        long end = Long.valueOf(requestEndTime) + (timeOffset * 3600);

        // The multiplication to milliseconds happens on a long, since epoch seconds times 1000 is
        // beyond the int range.
        String formatStart = formatter.format(new Date(start * 1000));
        String formatEnd = formatter.format(new Date(end * 1000));

        return formatStart + " ~ " + formatEnd;
    }
}
