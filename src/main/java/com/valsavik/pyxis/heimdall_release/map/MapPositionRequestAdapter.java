/*
 * Shows position requests as a paged RecyclerView list. Each row holds a non-interactive map
 * thumbnail with a marker, category chips, title, requester name and photo, a remaining-time
 * label, and accept, location and camera buttons. updateList replaces the backing list, exposes
 * the first page through getItemCount and queues profile photo downloads for it, while
 * refreshAddItem exposes the next page and queues its photos. Each downloaded photo is stored on
 * the item with the matching request id and that row is rebound. Each view holder loads its map
 * asynchronously and rebinds itself once the map is ready, because binding skips map drawing until
 * then.
 */
package com.valsavik.pyxis.heimdall_release.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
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

import java.util.ArrayList;

public class MapPositionRequestAdapter extends RecyclerView.Adapter<MapPositionRequestAdapter.MapPositionRequestViewHolder> {
    private final static int POSITION_REQUEST_LIST_VIEW_PAGE_SIZE = StaticValue.INT_LIST_REFRESH_PAGE_SIZE;
    private Context mContext;
    /**
     * Backing list of all loaded items; only the first mMapRequestViewTotalSize entries are
     * exposed to the RecyclerView.
     */
    private ArrayList<PositionRequestItem> mMapPositionRequestList;
    /**
     * Index of the next page calcViewSize will try to expose; updateList resets it to 0.
     */
    private int mMapRequestViewPage;
    private int mMapRequestViewPageSize;
    /**
     * Number of rows currently shown and returned by getItemCount; calcViewSize and clearList keep
     * it no larger than the backing list.
     */
    private int mMapRequestViewTotalSize;
    private String mUserName;
    /**
     * Whole seconds since the epoch, captured once in the constructor; every remaining-time label
     * is measured from this instant, so labels do not advance while the adapter lives.
     */
    private int mCurrentTime;
    /**
     * Created by updateList, then cancelled and dropped by clearList. It is null before the first
     * updateList, which is why onPause and onResume check it, while startProfileImageDownload
     * needs updateList to have run first.
     */
    private HttpClientGetImage mMapRequesterProfileImageDownloader;
    private MapPositionRequestListener mMapPositionRequestListener;
    /**
     * Inflates the marker layout in onBindViewHolder; obtained from the context given to the
     * constructor.
     */
    LayoutInflater mInflater;

    /**
     * Callbacks for the row buttons; each receives the PositionRequestItem at the tapped holder's
     * adapter position.
     */
    public interface MapPositionRequestListener{
        void onPositionRequestAcceptClick(PositionRequestItem acceptRequestItem);
        void onPositionRequestCancelClick(PositionRequestItem cancelRequestItem);
        void onPositionRequestLocationClick(PositionRequestItem uploaderLocationItem);
        void onPositionRequestCameraClick(PositionRequestItem cameraRequestItem);
    }

    /**
     * Receives each finished download; object is the PositionRequestItem that
     * startProfileImageDownload queued with its URL.
     */
    private HttpClientGetImage.OnImageDownloadListener mMapRequesterProfileImageListener = new HttpClientGetImage.OnImageDownloadListener() {
        @Override
        public void onReceived(Object object, Bitmap bitmap) {
            // A failed download or one with no item is ignored, leaving the placeholder image in
            // place.
            if(object == null || bitmap == null)
                return;
            // The whole backing list is searched by request id rather than by reference; only the
            // first match gets the bitmap, and its row is rebound so onBindViewHolder shows it.
            for(int i = 0, size = mMapPositionRequestList.size(); i < size; i++){
                if(mMapPositionRequestList.get(i).getRequestId() == ((PositionRequestItem)object).getRequestId()){
                    mMapPositionRequestList.get(i).setRequesterProfileImage(bitmap);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    };

    public MapPositionRequestAdapter(Context context, String userName, MapPositionRequestListener listener){
        mContext = context;
        mMapPositionRequestList = new ArrayList<PositionRequestItem>();
        mUserName = userName;
        mCurrentTime = (int) (System.currentTimeMillis()/1000);
        mMapPositionRequestListener = listener;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Pauses pending photo downloads with the host's lifecycle; does nothing before updateList has
     * run.
     */
    public void onPause(){
        if(mMapRequesterProfileImageDownloader != null)
            mMapRequesterProfileImageDownloader.paused();
    }

    public void onResume(){
        if(mMapRequesterProfileImageDownloader != null)
            mMapRequesterProfileImageDownloader.resume();
    }

    /**
     * Order matters: clearList cancels the old downloader and announces removal of the old rows
     * before the new items are added, and the new downloader must exist before
     * startProfileImageDownload runs at the end.
     */
    public void updateList(ArrayList<PositionRequestItem> itemList){
        clearList();
        mMapRequesterProfileImageDownloader = new HttpClientGetImage(mMapRequesterProfileImageListener);
        mMapPositionRequestList.addAll(itemList);
        mMapRequestViewPage = 0;
        // Page state restarts so calcViewSize exposes only the first page, for example 20 of 45
        // items if the page size were 20, or all 10 of 10 items.
        mMapRequestViewPageSize = POSITION_REQUEST_LIST_VIEW_PAGE_SIZE;
        calcViewSize();
        notifyDataSetChanged();
        // Only the newly exposed first page gets its photos queued; later pages are queued in
        // refreshAddItem.
        startProfileImageDownload(0, mMapRequestViewTotalSize);
    }

    /**
     * Only rows already exposed are searched, so an item past mMapRequestViewTotalSize keeps its
     * old accept state; the first item with a matching request id is updated and rebound.
     */
    public void updateItemForAccept(int acceptId, int requestId, int acceptStatus){
        for(int i = 0; i < mMapRequestViewTotalSize; i++){
            PositionRequestItem item = mMapPositionRequestList.get(i);
            if(item.getRequestId() == requestId){
                item.setRequestAcceptId(acceptId);
                item.setRequestAcceptStatus(acceptStatus);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Cancels outstanding downloads and empties the list; an already empty list sends no
     * notification and leaves the visible count as it is.
     */
    public void clearList(){
        if(mMapRequesterProfileImageDownloader != null){
            mMapRequesterProfileImageDownloader.cancel();
            mMapRequesterProfileImageDownloader = null;
        }
        if(!mMapPositionRequestList.isEmpty()){
            mMapPositionRequestList.clear();
            // Removal is announced using the old visible count before that count is reset to zero,
            // because it is the range the RecyclerView currently holds.
            notifyItemRangeRemoved(0, mMapRequestViewTotalSize);
            mMapRequestViewTotalSize = 0;
        }
    }

    /**
     * Advances the visible window by one page. With a page size of 20 and 45 items, the first call
     * sees 0 + 20 < 45, shows 20 rows and moves to page 1. The next call sees 20 + 20 < 45, shows
     * 40 and moves to page 2. The third sees 40 + 20 >= 45 and takes the else branch, where 40 -
     * 20 <= 45 shows all 45 rows without moving the page.
     */
    private void calcViewSize(){
        int itemPosition = mMapRequestViewPage * mMapRequestViewPageSize;
        if(itemPosition + mMapRequestViewPageSize < mMapPositionRequestList.size()){
            mMapRequestViewTotalSize = itemPosition + mMapRequestViewPageSize;
            mMapRequestViewPage++;
        }
        else {
            // The final partial page is shown in full when the page start is behind the visible
            // count or at most one page past the list end; otherwise the page counter steps back
            // and the visible count is unchanged.
            if(itemPosition - mMapRequestViewTotalSize < 0 || itemPosition - mMapRequestViewPageSize <= mMapPositionRequestList.size())
                mMapRequestViewTotalSize = mMapPositionRequestList.size();
            else
                mMapRequestViewPage--;
        }
    }

    /**
     * Does nothing once every item is visible or when the list is empty.
     */
    public void refreshAddItem(){
        if(mMapRequestViewTotalSize < mMapPositionRequestList.size()){
            int startPosition = mMapRequestViewTotalSize;
            calcViewSize();
            // The inserted range is the growth calcViewSize produced: in the 45-item example the
            // second call inserts 20 rows at position 20, and the third inserts 5 rows at position
            // 40.
            int addSize = mMapRequestViewTotalSize - startPosition;
            notifyItemRangeInserted(startPosition, addSize);
            startProfileImageDownload(startPosition, addSize);
        }
    }

    /**
     * Requires a live downloader, so updateList must have run since the last clearList; startPos +
     * size must stay within the backing list.
     */
    public void startProfileImageDownload(int startPos, int size){
        // Items are queued while the downloader is paused, and it is resumed once after the whole
        // batch.
        mMapRequesterProfileImageDownloader.paused();
        for(int i = startPos; i < startPos + size; i++) {
            PositionRequestItem item = mMapPositionRequestList.get(i);
            // Items with no URL, or with a photo already stored, are skipped, so rows that are
            // already filled are not fetched again.
            if (item.getRequesterProfileImageUrl() != null && item.getRequesterProfileImage() == null)
                mMapRequesterProfileImageDownloader.addImage(item, item.getRequesterProfileImageUrl());
        }
        mMapRequesterProfileImageDownloader.resume();
    }

    /**
     * Rebinds a holder whose map has just become ready, because onBindViewHolder skips map drawing
     * while the holder has no GoogleMap. A holder not bound to a row has adapter position
     * NO_POSITION (-1) and is skipped.
     */
    public void startThumbMapReady(MapPositionRequestViewHolder holder){
        if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < mMapPositionRequestList.size())
            onBindViewHolder(holder, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        // Returns the visible count, not the backing list size, so pages that are not yet exposed
        // are not shown.
        return mMapRequestViewTotalSize;
    }

    @Override
    public MapPositionRequestViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_request_list, parent, false);
        // Row height is fixed at 142 dp, converted to pixels for the display density, for example
        // 284 px at density 2.0.
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142, parent.getResources().getDisplayMetrics());
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, px));
        return new MapPositionRequestViewHolder(v);
    }

    /**
     * Holds one row's views and serves both as the click listener for the row and its buttons and
     * as the callback for its own map.
     */
    public class MapPositionRequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnMapReadyCallback {
        private MapView mRequestThumbMapView;
        /**
         * Null until onMapReady runs; onBindViewHolder checks it to decide whether to draw the
         * camera and marker.
         */
        private GoogleMap mRequestThumbGoogleMap;
        private LinearLayout mRequestCategorySights;
        private LinearLayout mRequestCategoryPanorama;
        private LinearLayout mRequestCategoryPerson;
        private LinearLayout mRequestCategoryRestaurant;
        private LinearLayout mRequestCategoryFree;
        private TextView mRequestCategorySightsText;
        private TextView mRequestCategoryPanoramaText;
        private TextView mRequestCategoryPersonText;
        private TextView mRequestCategoryRestaurantText;
        private TextView mRequestCategoryFreeText;
        private TextView mRequestTitle;
        private TextView mRequestDescription;
        private ImageView mRequesterThumbnail;
        private TextView mRequesterName;
        private TextView mRemainTime;
        private TextView mShootingTimePost;
        private LinearLayout mRequestAccept;
        private ImageView mRequestAcceptImage;
        private TextView mRequestAcceptText;
        private LinearLayout mRequestLocation;
        private LinearLayout mRequestCamera;

        public MapPositionRequestViewHolder(View v) {
            super(v);
            mRequestThumbMapView = v.findViewById(R.id.map_request_list_thumb_google_map);
            mRequestCategorySights = v.findViewById(R.id.map_request_list_category_sights);
            mRequestCategoryPanorama = v.findViewById(R.id.map_request_list_category_panorama);
            mRequestCategoryPerson = v.findViewById(R.id.map_request_list_category_person);
            mRequestCategoryRestaurant = v.findViewById(R.id.map_request_list_category_restaurant);
            mRequestCategoryFree = v.findViewById(R.id.map_request_list_category_free);
            mRequestCategorySightsText = v.findViewById(R.id.map_request_list_category_sights_text);
            mRequestCategoryPanoramaText = v.findViewById(R.id.map_request_list_category_panorama_text);
            mRequestCategoryPersonText = v.findViewById(R.id.map_request_list_category_person_text);
            mRequestCategoryRestaurantText = v.findViewById(R.id.map_request_list_category_restaurant_text);
            mRequestCategoryFreeText = v.findViewById(R.id.map_request_list_category_free_text);
            mRequestTitle = v.findViewById(R.id.map_request_list_title);
            mRequestDescription = v.findViewById(R.id.map_request_list_description);
            mRequesterThumbnail = v.findViewById(R.id.map_request_list_requester_thumbnail);
            mRequesterName = v.findViewById(R.id.map_request_list_requester_name);
            mRemainTime = v.findViewById(R.id.map_request_list_remain_time);
            mShootingTimePost = v.findViewById(R.id.map_request_list_remain_time_post);
            mRequestAccept = v.findViewById(R.id.map_request_list_accept_button);
            mRequestAcceptImage = v.findViewById(R.id.map_request_list_accept_button_image);
            mRequestAcceptText = v.findViewById(R.id.map_request_list_accept_button_text);
            mRequestLocation = v.findViewById(R.id.map_request_list_location_button);
            mRequestCamera = v.findViewById(R.id.map_request_list_camera_button);
            // MapView needs its lifecycle methods called before use, so onCreate and onResume are
            // called once here; the map is then requested and delivered to onMapReady.
            mRequestThumbMapView.onCreate(null);
            mRequestThumbMapView.onResume();
            mRequestThumbMapView.getMapAsync(this);

            // The whole row is registered as well, but its id matches no case in onClick, so a tap
            // on the row body triggers no callback.
            v.setOnClickListener(this);
            mRequestAccept.setOnClickListener(this);
            mRequestLocation.setOnClickListener(this);
            mRequestCamera.setOnClickListener(this);
            // Selected state is what lets a TextView with marquee ellipsizing scroll its text.
            mRequestCategorySightsText.setSelected(true);
            mRequestCategoryPanoramaText.setSelected(true);
            mRequestCategoryPersonText.setSelected(true);
            mRequestCategoryRestaurantText.setSelected(true);
            mRequestCategoryFreeText.setSelected(true);
            mRequestTitle.setSelected(true);
            mRequestDescription.setSelected(true);
            mRequesterName.setSelected(true);
            mRequestAcceptText.setSelected(true);
        }

        @Override
        public void onClick(View view) {
            if(mMapPositionRequestListener != null){
                int id = view.getId();
                // A holder that is being removed or is not yet bound has no position, and indexing
                // the list with it would fail.
                if(getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;

                switch(id){
                    case R.id.map_request_list_accept_button:
                        // The accept button's label acts as its state. onBindViewHolder shows the
                        // accept text unless the item's accept status is 1; in that case it shows
                        // the cancel text, and a tap reports a cancel.
                        if(mRequestAcceptText.getText().equals(mContext.getResources().getString(R.string.request_list_request_accept_text))){
                            mMapPositionRequestListener.onPositionRequestAcceptClick(mMapPositionRequestList.get(getAdapterPosition()));
                        }
                        else if(mRequestAcceptText.getText().equals(mContext.getResources().getString(R.string.request_list_request_cancel_text))){
                            mMapPositionRequestListener.onPositionRequestCancelClick(mMapPositionRequestList.get(getAdapterPosition()));
                        }
                        break;
                    case R.id.map_request_list_location_button:
                        mMapPositionRequestListener.onPositionRequestLocationClick(mMapPositionRequestList.get(getAdapterPosition()));
                        break;
                    case R.id.map_request_list_camera_button:
                        mMapPositionRequestListener.onPositionRequestCameraClick(mMapPositionRequestList.get(getAdapterPosition()));
                        break;
                }
            }
            else {
                LogManager.error("position request map listener is null");
            }
        }

        // mRequestThumbGoogleMap callback method
        @Override
        public void onMapReady(GoogleMap googleMap) {
            MapsInitializer.initialize(FacebookSdk.getApplicationContext());

            mRequestThumbGoogleMap = googleMap;
            // The thumbnail is static: gestures and the map toolbar are off, and the map view
            // itself is made non-clickable below.
            mRequestThumbGoogleMap.getUiSettings().setAllGesturesEnabled(false);
            mRequestThumbGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            // Placeholder camera at latitude 0, longitude 0 until a bind moves it to the item's
            // position.
            mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 15));

            mRequestThumbMapView.setClickable(false);
            // The holder may already have been bound before its map was ready, so it is rebound
            // now to draw the camera and marker.
            startThumbMapReady(MapPositionRequestViewHolder.this);
        }
    }

    @Override
    public void onBindViewHolder(MapPositionRequestViewHolder mapPositionRequestViewHolder, int i) {
        // Every property is set on each bind, because holders are recycled and keep whatever the
        // previous row left.
        PositionRequestItem requestItem = mMapPositionRequestList.get(i);

        mapPositionRequestViewHolder.mRequestAccept.setVisibility(View.VISIBLE);
        mapPositionRequestViewHolder.mRequestCamera.setVisibility(View.VISIBLE);
        mapPositionRequestViewHolder.mRequestAcceptImage.setVisibility(View.VISIBLE);
        mapPositionRequestViewHolder.mRequestAcceptText.setVisibility(View.VISIBLE);

        // The requester's own requests get no accept or camera button. The comparison is
        // case-sensitive, and the requester name must not be null.
        if(requestItem.getRequesterName().equals(mUserName)){
            mapPositionRequestViewHolder.mRequestAccept.setVisibility(View.INVISIBLE);
            mapPositionRequestViewHolder.mRequestCamera.setVisibility(View.INVISIBLE);
        }

        if(mapPositionRequestViewHolder.mRequestThumbGoogleMap != null){
            // Markers from the previously bound item are removed before the new one is added.
            mapPositionRequestViewHolder.mRequestThumbGoogleMap.clear();
            mapPositionRequestViewHolder.mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 15));
            LatLng requestPosition = new LatLng(requestItem.getRequestLatitude(), requestItem.getRequestLongitude());
            mapPositionRequestViewHolder.mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(requestPosition, 15));

            // The marker icon is rendered from a layout into a bitmap on every bind. The anchor
            // puts the point at 39 percent of the bitmap's width and 98 percent of its height on
            // the request position.
            View markerView = mInflater.inflate(R.layout.view_map_request_marker, null);
            Bitmap markerBitmap = getBitmapFromView(markerView);
            float markerAnchorU = 0.39f;
            float markerAnchorV = 0.98f;
            if(markerBitmap != null)
                mapPositionRequestViewHolder.mRequestThumbGoogleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)).position(requestPosition).anchor(markerAnchorU, markerAnchorV));
        }

        // update request accept button
        mapPositionRequestViewHolder.mRequestAcceptImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.map_request_accept_disable_button));
        mapPositionRequestViewHolder.mRequestAcceptText.setText(mContext.getResources().getString(R.string.request_list_request_accept_text));
        mapPositionRequestViewHolder.mRequestAcceptText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_request_accept_text_color));
        // Status 1 switches to the enabled image and the cancel label that onClick checks; any
        // other value keeps the accept label.
        if(requestItem.getRequestAcceptStatus() == 1){
            mapPositionRequestViewHolder.mRequestAcceptImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.map_request_accept_enable_button));
            mapPositionRequestViewHolder.mRequestAcceptText.setText(mContext.getResources().getString(R.string.request_list_request_cancel_text));
            mapPositionRequestViewHolder.mRequestAcceptText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_request_cancel_text_color));
        }
        // A nonzero upload id hides the camera button, the accept content and the accept
        // container.
        if(requestItem.getRequestAcceptUploadId() != 0){
            mapPositionRequestViewHolder.mRequestAccept.setVisibility(View.INVISIBLE);
            mapPositionRequestViewHolder.mRequestCamera.setVisibility(View.INVISIBLE);
            mapPositionRequestViewHolder.mRequestAcceptImage.setVisibility(View.INVISIBLE);
            mapPositionRequestViewHolder.mRequestAcceptText.setVisibility(View.INVISIBLE);
        }

        // All five category chips start off, then each chip whose keyword occurs in the tag string
        // is turned on. contains matches substrings, so a tag such as "sights,free" turns on two
        // chips.
        mapPositionRequestViewHolder.mRequestCategorySights.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        mapPositionRequestViewHolder.mRequestCategorySightsText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        mapPositionRequestViewHolder.mRequestCategoryPanorama.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        mapPositionRequestViewHolder.mRequestCategoryPanoramaText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        mapPositionRequestViewHolder.mRequestCategoryPerson.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        mapPositionRequestViewHolder.mRequestCategoryPersonText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        mapPositionRequestViewHolder.mRequestCategoryRestaurant.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        mapPositionRequestViewHolder.mRequestCategoryRestaurantText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        mapPositionRequestViewHolder.mRequestCategoryFree.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        mapPositionRequestViewHolder.mRequestCategoryFreeText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        if(requestItem.getRequestTag() != null){
            if(requestItem.getRequestTag().contains("sights")){
                mapPositionRequestViewHolder.mRequestCategorySights.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                mapPositionRequestViewHolder.mRequestCategorySightsText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(requestItem.getRequestTag().contains("panorama")){
                mapPositionRequestViewHolder.mRequestCategoryPanorama.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                mapPositionRequestViewHolder.mRequestCategoryPanoramaText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(requestItem.getRequestTag().contains("person")){
                mapPositionRequestViewHolder.mRequestCategoryPerson.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                mapPositionRequestViewHolder.mRequestCategoryPersonText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(requestItem.getRequestTag().contains("restaurant")){
                mapPositionRequestViewHolder.mRequestCategoryRestaurant.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                mapPositionRequestViewHolder.mRequestCategoryRestaurantText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(requestItem.getRequestTag().contains("free")){
                mapPositionRequestViewHolder.mRequestCategoryFree.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                mapPositionRequestViewHolder.mRequestCategoryFreeText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
        }
        // Shows the downloaded photo once the image listener has stored it, and a placeholder
        // drawable otherwise.
        if(requestItem.getRequesterProfileImage() != null)
            mapPositionRequestViewHolder.mRequesterThumbnail.setImageBitmap(requestItem.getRequesterProfileImage());
        else
            mapPositionRequestViewHolder.mRequesterThumbnail.setImageResource(R.drawable.profile_accpet_uploader);
        mapPositionRequestViewHolder.mRequestTitle.setText(requestItem.getRequestTitle());
        mapPositionRequestViewHolder.mRequestDescription.setText(requestItem.getRequestDescription());
        mapPositionRequestViewHolder.mRequesterName.setText(requestItem.getRequesterName());
        // getRequestRemainTime also sets the unit label on the holder, so this one call updates
        // both views.
        mapPositionRequestViewHolder.mRemainTime.setText(getRequestRemainTime(mapPositionRequestViewHolder, requestItem.getRequestEndTime()));
        mapPositionRequestViewHolder.mRequestLocation.setVisibility(View.VISIBLE);
    }

    /**
     * Converts an end time in epoch seconds into whole minutes, hours or days left after
     * mCurrentTime. With 5400 seconds left the minute check fails and 5400 / 3600 gives "1" with
     * the hour label, while 3000 seconds left gives "50" minutes. A past end time gives a negative
     * difference that falls in the minute branch; for example, -90 seconds yields "-1" because
     * integer division truncates toward zero.
     */
    private String getRequestRemainTime(MapPositionRequestViewHolder viewHolder, int requestRemainTime){
        requestRemainTime = requestRemainTime - mCurrentTime;
        String remainTime;

        if(requestRemainTime < 60*60){  // minutes
            remainTime = String.valueOf(requestRemainTime / 60);
            viewHolder.mShootingTimePost.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_minute_text));
        }
        else if(requestRemainTime < 60*60*24){  // hours
            remainTime = String.valueOf(requestRemainTime / (60*60));
            viewHolder.mShootingTimePost.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_hour_text));
        }
        else{   // days
            remainTime = String.valueOf(requestRemainTime / (60*60*24));
            viewHolder.mShootingTimePost.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_day_text));
        }

        return remainTime;
    }

    /**
     * Renders a detached view to a bitmap. The view is measured with no size constraints and laid
     * out at its measured size, then its background and content are drawn onto an ARGB_8888
     * canvas. A null view gives null, and a view measuring zero in width or height makes
     * Bitmap.createBitmap throw.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        if(view != null){
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(returnedBitmap);
            Drawable background = view.getBackground();
            if (background != null)
                background.draw(canvas);
            view.draw(canvas);
        }

        return returnedBitmap;
    }
}
