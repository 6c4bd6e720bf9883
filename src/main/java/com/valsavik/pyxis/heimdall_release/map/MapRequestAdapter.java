/*
 * Feeds a RecyclerView with request cards from a list of RequestMarkerItem, exposing them one page
 * at a time. updateList replaces the data and shows the first page, and refreshAddItem shows one
 * more page; calcViewSize computes the visible count that getItemCount returns. Each card binds a
 * Google map thumbnail with a marker, category chips, the accept/cancel state, the requester's
 * profile image and the remaining time. Profile images come from an HttpClientGetImage that each
 * updateList recreates; its callback stores the bitmap in the matching item and rebinds that row.
 * Card taps report the clicked item to the MapRequestListener, and a holder whose map becomes
 * ready later rebinds itself through startThumbMapReady.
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

public class MapRequestAdapter extends RecyclerView.Adapter<MapRequestAdapter.MapRequestViewHolder>
{
    /**
     * Callbacks raised from MapRequestViewHolder.onClick, each receiving the item at the clicked
     * adapter position; accept versus cancel is chosen from the accept button's current label.
     */
    public interface MapRequestListener
    {
        void onRequestAcceptClick(RequestMarkerItem request);
        void onRequestCancelClick(RequestMarkerItem request);
        void onRequestCameraClick(RequestMarkerItem request);
        void onRequestLocationClick(RequestMarkerItem request);
    }

    private Context mContext;
    /**
     * Epoch seconds taken once in the constructor; remaining times are measured from this value,
     * so they do not advance while the adapter lives.
     */
    private int mCurrentTime;
    private String mUserName;
    private MapRequestListener mMapRequestListener;
    /**
     * Backing list holding every item passed to updateList; only the first
     * mMapRequestViewTotalSize entries are shown as rows.
     */
    private ArrayList<RequestMarkerItem> mMapRequestList;

    /**
     * Number of pages already exposed; calcViewSize multiplies it by the page size to find where
     * the next page starts.
     */
    private int mMapRequestViewPage;
    private int mMapRequestViewPageSize;
    /**
     * Visible row count returned by getItemCount; calcViewSize never sets it above
     * mMapRequestList.size().
     */
    private int mMapRequestViewTotalSize;

    /**
     * Created in updateList, cancelled and nulled in clearList, and null before the first
     * updateList, which is why onPause and onResume check it.
     */
    private HttpClientGetImage mMapRequesterProfileImageDownloader;
    private HttpClientGetImage.OnImageDownloadListener mMapRequesterProfileImageListener
            = new HttpClientGetImage.OnImageDownloadListener()
    {
        @Override
        public void onReceived(Object requestObject, Bitmap image) {
            // Results with a null image or request object are ignored, leaving the placeholder on
            // that row.
            if(requestObject != null && image != null)
            {
                int index, indexSize;
                indexSize = mMapRequestList.size();
                // Downloads are queued with the RequestMarkerItem itself as the request object, so
                // its request id finds the row; the whole backing list is searched, including rows
                // not yet exposed.
                for(index= 0; index < indexSize; ++index)
                {
                    if(mMapRequestList.get(index).getRequestId() == ((RequestMarkerItem)requestObject).getRequestId())
                    {
                        // Only the first item with a matching id gets the bitmap, and rebinding it
                        // makes onBindViewHolder show it instead of the placeholder.
                        mMapRequestList.get(index).setRequesterProfileImage(image);
                        notifyItemChanged(index);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Inflates the marker layout in onBindViewHolder; taken from the context's system service.
     */
    LayoutInflater mInflater;

    public MapRequestAdapter(Context context, String userName, MapRequestListener listener)
    {
        mContext = context;
        mMapRequestList = new ArrayList<>();
        mUserName = userName;
        // Divided by 1000 to get whole seconds, the unit getRequestRemainTime subtracts from the
        // request end time.
        mCurrentTime = (int)(System.currentTimeMillis()/1000);
        mMapRequestListener = listener;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Passes the host's pause on to the downloader; does nothing before the first updateList.
     */
    public void onPause() {
        if(mMapRequesterProfileImageDownloader != null)
            mMapRequesterProfileImageDownloader.paused();
    }

    /**
     * Resumes the downloader; does nothing before the first updateList.
     */
    public void onResume() {
        if(mMapRequesterProfileImageDownloader != null)
            mMapRequesterProfileImageDownloader.resume();
    }

    public void updateList(ArrayList<RequestMarkerItem> list)
    {
        // Clearing first cancels the previous downloader and removes the old rows before the new
        // items are added.
        clearList();
        // The downloader has to exist before startProfileImageDownload below, which uses it
        // without a null check.
        mMapRequesterProfileImageDownloader = new HttpClientGetImage(mMapRequesterProfileImageListener);

        mMapRequestList.addAll(list);
        mMapRequestViewPage = 0;
        // For example, if the page size were 20 and 50 items arrived, the calcViewSize call below
        // would expose rows 0 to 19 and leave the page counter at 1.
        mMapRequestViewPageSize = StaticValue.INT_LIST_REFRESH_PAGE_SIZE;
        calcViewSize();

        notifyDataSetChanged();

        // Only the visible range is queued here; refreshAddItem queues later pages as they are
        // exposed.
        startProfileImageDownload(0, mMapRequestViewTotalSize);
    }

    /**
     * acceptStatus is stored unchanged; onBindViewHolder treats 1 as accepted (cancel label) and
     * any other value as not accepted. Only visible rows are searched, so an item beyond
     * mMapRequestViewTotalSize is left unchanged, and only the first item with the id is updated.
     */
    public void updateItemForAccept(int acceptId, int requestId, int acceptStatus)
    {
        // acceptStatus: cancel or accept
        RequestMarkerItem item;
        int index;
        for(index = 0; index < mMapRequestViewTotalSize; ++index) {
            item = mMapRequestList.get(index);
            if (item.getRequestId() == requestId) {
                item.setRequestAcceptId(acceptId);
                item.setRequestAcceptStatus(acceptStatus);
                notifyItemChanged(index);
                break;
            }
        }
    }

    public void clearList()
    {
        // Nulling the downloader makes onPause and onResume skip it until updateList creates
        // another.
        if(mMapRequesterProfileImageDownloader != null)
        {
            mMapRequesterProfileImageDownloader.cancel();
            mMapRequesterProfileImageDownloader = null;
        }

        if(!mMapRequestList.isEmpty()) {
            mMapRequestList.clear();
            // Removal is reported with the visible count rather than the list size, since
            // getItemCount exposed only that many rows. On an already empty list nothing is
            // reported and the count is left as it was.
            notifyItemRangeRemoved(0, mMapRequestViewTotalSize);
            mMapRequestViewTotalSize = 0;
        }
    }

    /**
     * Advances the visible count by one page. If a full page still leaves items after it, the
     * count becomes currentPage + pageSize and the page counter advances; otherwise the count is
     * set to the list size. Trace with page size 20 and 50 items: page 0 gives 20 (page 1), page 1
     * gives 40 (page 2), and page 2 finds 60 not below 50, so it sets 50 and the page stays 2.
     * With exactly 40 items, the second call finds 40 not below 40 and sets 40 without advancing.
     */
    private void calcViewSize() {
        // update page number
        int currentPage;
        currentPage = (mMapRequestViewPage * mMapRequestViewPageSize);
        if(currentPage + mMapRequestViewPageSize < mMapRequestList.size()) {
            mMapRequestViewTotalSize = currentPage + mMapRequestViewPageSize;
            mMapRequestViewPage += 1;
        } else {
            // The page counter steps back only when the next start is not behind the visible count
            // and currentPage minus one page is still past the list end. In the 50-item trace, 40
            // - 20 = 20 is not above 50, so the last-page branch runs.
            if((currentPage - mMapRequestViewTotalSize) >= 0 && (currentPage - mMapRequestViewPageSize) > mMapRequestList.size()) {
                // overflow
                mMapRequestViewPage -= 1;
            } else {
                // last page size update
                mMapRequestViewTotalSize = mMapRequestList.size();
            }
        }
    }

    /**
     * Exposes one more page and does nothing once every item is already visible.
     */
    public void refreshAddItem() {

        // update item - add
        if(mMapRequestViewTotalSize < mMapRequestList.size()) {
            int lastSize;
            lastSize = mMapRequestViewTotalSize;

            // calc new view size
            calcViewSize();

            // notify add item
            int itemCount = mMapRequestViewTotalSize - lastSize;
            notifyItemRangeInserted(lastSize, itemCount);

            // start profile image download for new item
            startProfileImageDownload(lastSize, itemCount);
        }
    }

    /**
     * Queues images for items in [startIndex, startIndex + itemCount) that have a URL and no
     * stored bitmap, with the downloader paused while queuing and resumed afterwards. The item is
     * passed as the request object that onReceived gets back. updateList must have created the
     * downloader, and the range must lie inside mMapRequestList.
     */
    public void startProfileImageDownload(int startIndex, int itemCount) {
        mMapRequesterProfileImageDownloader.paused();

        RequestMarkerItem item;
        for(int index = startIndex; index < startIndex + itemCount; ++index)
        {
            // profile image download add
            item = mMapRequestList.get(index);
            if(item.getRequesterProfileImageUrl() != null && item.getRequesterProfileImage() == null)
            {
                mMapRequesterProfileImageDownloader.addImage(item, item.getRequesterProfileImageUrl());
            }
        }
        mMapRequesterProfileImageDownloader.resume();
    }

    /**
     * onBindViewHolder skips the marker while the holder's map is null, so this rebinds once the
     * map exists. Positions outside the list, including NO_POSITION (-1), are ignored.
     */
    public void startThumbMapReady(MapRequestViewHolder holder)
    {
        if(holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < mMapRequestList.size()) {
            onBindViewHolder(holder, holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // Returns the paged count rather than the list size, so RecyclerView sees only the exposed
        // rows.
        return mMapRequestViewTotalSize;
    }

    @Override
    public MapRequestAdapter.MapRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_map_request_list, parent, false);

        // update layout height
        int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142, parent.getResources().getDisplayMetrics());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        itemLayout.setLayoutParams(layoutParams);

        return new MapRequestViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(MapRequestViewHolder holder, int position) {
        RequestMarkerItem item;
        item = mMapRequestList.get(position);

        // camera and accept buttons are hidden on the user's own requests
        holder.mRequestCamera.setVisibility(View.VISIBLE);
        holder.mRequestAccept.setVisibility(View.VISIBLE);
        holder.mRequestAcceptImage.setVisibility(View.VISIBLE);
        holder.mRequestAcceptText.setVisibility(View.VISIBLE);
        // Ownership is decided by comparing names, so getRequesterName must not return null here.
        if(item.getRequesterName().equals(mUserName)) {
            holder.mRequestAccept.setVisibility(View.INVISIBLE);
            holder.mRequestCamera.setVisibility(View.INVISIBLE);
        }

        // the map is only available once onMapReady has been called
        if(holder.mRequestThumbGoogleMap != null) {
            // Clearing removes the previous item's marker from a recycled map before the camera is
            // moved to this item's location at zoom 15.
            holder.mRequestThumbGoogleMap.clear();
            holder.mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.
                    newLatLngZoom(new LatLng(0.0, 0.0), 15));

            // location move
            LatLng position1 = new LatLng(item.getRequestLatitude(), item.getRequestLongitude());
            holder.mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.
                    newLatLngZoom(position1, 15));

            // create layout to bitmap
            View markerLayout = mInflater.inflate(R.layout.view_map_request_marker, null);
            Bitmap markerBitmap = getBitmapFromView(markerLayout);

            // Anchor values are fractions of the icon's width and height, so the point just left
            // of centre near the bottom edge sits on the request location.
            float xAnchor = 0.39F;
            float yAnchoer = 0.98F;
            if(markerBitmap != null) {
                holder.mRequestThumbGoogleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                        .position(position1)
                        .anchor(xAnchor, yAnchoer));
            }
        }

        // request accept button
        holder.mRequestAcceptImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.map_request_accept_disable_button));
        holder.mRequestAcceptText.setText(mContext.getResources().getString(R.string.request_list_request_accept_text));
        holder.mRequestAcceptText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_request_accept_text_color));
        if(item.getRequestAcceptStatus() == 1) {
            holder.mRequestAcceptImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.map_request_accept_enable_button));
            holder.mRequestAcceptText.setText(mContext.getResources().getString(R.string.request_list_request_cancel_text));
            holder.mRequestAcceptText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_request_cancel_text_color));
        }

        // A non-zero upload id hides the camera button, the accept image and text, and the
        // accept container.
        if(item.getRequestAcceptUploadId() != 0) {
            holder.mRequestAccept.setVisibility(View.INVISIBLE);
            holder.mRequestCamera.setVisibility(View.INVISIBLE);
            holder.mRequestAcceptImage.setVisibility(View.INVISIBLE);
            holder.mRequestAcceptText.setVisibility(View.INVISIBLE);
        }

        // request category default off
        holder.mRequestCategorySights.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.mRequestCategorySightsText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        holder.mRequestCategoryPanorama.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.mRequestCategoryPanoramaText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        holder.mRequestCategoryPerson.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.mRequestCategoryPersonText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        holder.mRequestCategoryRestaurant.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.mRequestCategoryRestaurantText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        holder.mRequestCategoryFree.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_off));
        holder.mRequestCategoryFreeText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_disable_text_color));
        // request category image
        if(item.getRequestTag() != null) {
            if(item.getRequestTag().contains("sights")) {
                holder.mRequestCategorySights.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mRequestCategorySightsText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(item.getRequestTag().contains("panorama")) {
                holder.mRequestCategoryPanorama.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mRequestCategoryPanoramaText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(item.getRequestTag().contains("person")) {
                holder.mRequestCategoryPerson.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mRequestCategoryPersonText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(item.getRequestTag().contains("restaurant")) {
                holder.mRequestCategoryRestaurant.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mRequestCategoryRestaurantText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
            if(item.getRequestTag().contains("free")) {
                holder.mRequestCategoryFree.setBackground(mContext.getResources().getDrawable(R.drawable.category_small_button_on));
                holder.mRequestCategoryFreeText.setTextColor(mContext.getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
        }

        // requester thumnail image
        if(item.getRequesterProfileImage() != null)
        {
            holder.mRequesterThumbnail.setImageBitmap(item.getRequesterProfileImage());
        } else {
            holder.mRequesterThumbnail.setImageResource(R.drawable.profile_accpet_uploader);
        }

        // requester information
        holder.mRequestTitle.setText(item.getRequestTitle());
        holder.mRequestDescription.setText(item.getRequestDescription());
        holder.mRequesterName.setText(item.getRequesterName());

        // remain time
        holder.mRemainTime.setText(getRequestRemainTime(holder, item.getRequestEndTime()));

        holder.mRequestLocation.setVisibility(View.VISIBLE);
    }

    /**
     * The unit follows the seconds left, and integer division drops any remainder. With constants
     * of 60, 3600 and 86400, a difference of 5400 is not below 3600 but is below 86400, so it
     * shows 1 with the hour label. A request that has already ended gives a negative difference,
     * which falls in the minute branch.
     */
    private String getRequestRemainTime(MapRequestViewHolder holder, int requestRemainTime) {
        int diffTime = (requestRemainTime - mCurrentTime);
        if(diffTime < StaticValue.TIME_DIFFRENT_HOUR) {
            // 60분 (분)
            diffTime = diffTime / StaticValue.TIME_DIFFRENT_MINUTE;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_minute_text));
        } else if(diffTime < StaticValue.TIME_DIFFRENT_DAY) {
            // 24시간 : (시간)
            diffTime = diffTime / StaticValue.TIME_DIFFRENT_HOUR;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_hour_text));
        } else {
            // 1일이상 (일)
            diffTime = diffTime / StaticValue.TIME_DIFFRENT_DAY;
            holder.mShootingTimePost.setText(mContext.getResources().getString(R.string.request_list_remain_time_post_day_text));
        }

        return String.valueOf(diffTime);
    }

    /**
     * Renders a view that is not attached to any window into a bitmap. It is measured with
     * UNSPECIFIED specs so it takes its own preferred size, laid out at that size, and then drawn
     * onto an ARGB_8888 canvas. A null view gives a null bitmap.
     */
    private Bitmap getBitmapFromView(View view) {
        //measure view
        Bitmap returnedBitmap;

        if(view == null)
        {
            returnedBitmap = null;
        } else {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();

            returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            // bind to canvas
            Canvas canvas = new Canvas(returnedBitmap);
            Drawable background = view.getBackground();
            if (background != null) {
                background.draw(canvas);
            }
            view.draw(canvas);
        }
        return returnedBitmap;
    }



    /**
     * Holds one card's views and its own MapView. It is both the click listener for the card
     * controls and the map-ready callback, so mRequestThumbGoogleMap stays null until onMapReady
     * runs.
     */
    public class MapRequestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnMapReadyCallback
    {
        private GoogleMap mRequestThumbGoogleMap;
        private MapView mRequestThumbMapView;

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

        public MapRequestViewHolder(View view) {
            super(view);

            mRequestThumbMapView = (MapView)view.findViewById(R.id.map_request_list_thumb_google_map);

            //request category : 배경, 텍스트
            mRequestCategorySights = (LinearLayout)view.findViewById(R.id.map_request_list_category_sights);
            mRequestCategoryPanorama = (LinearLayout)view.findViewById(R.id.map_request_list_category_panorama);
            mRequestCategoryPerson = (LinearLayout)view.findViewById(R.id.map_request_list_category_person);
            mRequestCategoryRestaurant = (LinearLayout)view.findViewById(R.id.map_request_list_category_restaurant);
            mRequestCategoryFree = (LinearLayout)view.findViewById(R.id.map_request_list_category_free);

            mRequestCategorySightsText = (TextView)view.findViewById(R.id.map_request_list_category_sights_text);
            mRequestCategoryPanoramaText = (TextView)view.findViewById(R.id.map_request_list_category_panorama_text);
            mRequestCategoryPersonText = (TextView)view.findViewById(R.id.map_request_list_category_person_text);
            mRequestCategoryRestaurantText = (TextView)view.findViewById(R.id.map_request_list_category_restaurant_text);
            mRequestCategoryFreeText = (TextView)view.findViewById(R.id.map_request_list_category_free_text);

            //request title 텍스트
            mRequestTitle = (TextView)view.findViewById(R.id.map_request_list_title);

            //request description 텍스트
            mRequestDescription = (TextView)view.findViewById(R.id.map_request_list_description);

            //request 사용자 프로파일 이미지
            mRequesterThumbnail = (ImageView)view.findViewById(R.id.map_request_list_requester_thumbnail);

            //request 사용자 닉네임 텍스트
            mRequesterName = (TextView)view.findViewById(R.id.map_request_list_requester_name);

            //request 남은시간 텍스트
            mRemainTime = (TextView)view.findViewById(R.id.map_request_list_remain_time);

            //request 남은시간이후 (분, 시간, 일) 텍스트
            mShootingTimePost = (TextView)view.findViewById(R.id.map_request_list_remain_time_post);

            //request 수락/취소 버튼
            mRequestAccept = (LinearLayout)view.findViewById(R.id.map_request_list_accept_button);
            mRequestAcceptImage = (ImageView)view.findViewById(R.id.map_request_list_accept_button_image);
            mRequestAcceptText = (TextView)view.findViewById(R.id.map_request_list_accept_button_text);

            //request 위치 버튼
            mRequestLocation = (LinearLayout)view.findViewById(R.id.map_request_list_location_button);

            //request 촬영 버튼
            mRequestCamera = (LinearLayout)view.findViewById(R.id.map_request_list_camera_button);

            // mapview requires that you call onCreate and onResume
            mRequestThumbMapView.onCreate(null);
            mRequestThumbMapView.onResume();
            // The map is started once per holder rather than per bind; getMapAsync delivers it to
            // onMapReady later, and binds before then skip the marker.
            mRequestThumbMapView.getMapAsync(this);

            view.setOnClickListener(this);
            mRequestAccept.setOnClickListener(this);
            mRequestLocation.setOnClickListener(this);
            mRequestCamera.setOnClickListener(this);

            // for marquee text view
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
        public void onClick(View view)
        {
            if(mMapRequestListener != null) {
                int viewId = view.getId();
                // A holder that is being removed or waiting for layout reports NO_POSITION;
                // without this check, get(-1) would throw.
                if(getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                switch (viewId) {
                    case R.id.map_request_list_accept_button:
                        // text that accept, cancel
                        if(mRequestAcceptText.getText().equals(mContext.getResources().getString(R.string.request_list_request_accept_text))) {
                            mMapRequestListener.onRequestAcceptClick(mMapRequestList.get(getAdapterPosition()));
                        } else if(mRequestAcceptText.getText().equals(mContext.getResources().getString(R.string.request_list_request_cancel_text))) {
                            mMapRequestListener.onRequestCancelClick(mMapRequestList.get(getAdapterPosition()));
                        }
                        break;
                    case R.id.map_request_list_location_button:
                        mMapRequestListener.onRequestLocationClick(mMapRequestList.get(getAdapterPosition()));
                        break;
                    case R.id.map_request_list_camera_button:
                        mMapRequestListener.onRequestCameraClick(mMapRequestList.get(getAdapterPosition()));
                        break;
                }
            } else {
                LogManager.error("request map listener is null");
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap)
        {
            MapsInitializer.initialize(FacebookSdk.getApplicationContext());
            mRequestThumbGoogleMap = googleMap;
            // Gestures and the map toolbar are turned off so the thumbnail stays a static preview.
            mRequestThumbGoogleMap.getUiSettings().setAllGesturesEnabled(false);
            mRequestThumbGoogleMap.getUiSettings().setMapToolbarEnabled(false);

            // location move
            mRequestThumbGoogleMap.moveCamera(CameraUpdateFactory.
                    newLatLngZoom(new LatLng(0.0, 0.0), 15));

            mRequestThumbMapView.setClickable(false);

            // bind the item now that the map is ready
            startThumbMapReady(MapRequestViewHolder.this);
        }
    }
}
