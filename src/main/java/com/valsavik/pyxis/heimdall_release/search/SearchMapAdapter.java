package com.valsavik.pyxis.heimdall_release.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;

import java.util.ArrayList;

/**
 * RecyclerView adapter that shows location names from SearchMapItem rows and passes clicks to
 * SearchMapListener.
 */
public class SearchMapAdapter extends RecyclerView.Adapter<SearchMapAdapter.SearchMapViewHolder> {

    private Context mContext;
    private ArrayList<SearchMapItem> mSearchMapList = new ArrayList<>();
    private SearchMapListener mSearchMapListener;

    /* ViewHolder */
    public class SearchMapViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mLocationText;

        /**
         * Constructor
         *
         * @param itemView
         */
        public SearchMapViewHolder(View itemView) {
            super(itemView);
            /* Item view control */
            mLocationText = itemView.findViewById(R.id.search_map_location_text);

            /* Set click event */
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            /* listener */
            if(mSearchMapListener != null) {
                if(mSearchMapList != null) {
                    int position = getAdapterPosition();
                    // Hands over the adapter's own list, so later updates and clears show through
                    // to whoever keeps it.
                    if(position != RecyclerView.NO_POSITION) {
                        mSearchMapListener.onMapItemClick(mSearchMapList, position);
                    }
                } else {
                    LogManager.error("Search map list is null");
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
    public SearchMapAdapter(Context context) {
        /* Initialize */
        mContext = context;
    }

    /**
     * Request set listener
     *
     * @param listener
     */
    public void setSearchMapListener(SearchMapListener listener) {
        mSearchMapListener = listener;
    }

    /**
     * Request update list
     *
     */
    public void updateList(ArrayList<SearchMapItem> list) {
        // Keeps the caller's list by reference, so clearList also empties the caller's list.
        mSearchMapList = list;
        notifyDataSetChanged();
    }

    /**
     * Request clear list
     *
     */
    public void clearList() {

        // Notifies only when something was actually removed.
        if(mSearchMapList != null) {
            if(!mSearchMapList.isEmpty()) {
                mSearchMapList.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Get item count
     *
     * @return mSearchMapList.size()
     */
    @Override
    public int getItemCount() {
        return mSearchMapList.size();
    }

    /**
     * Call create view holder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public SearchMapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        /* Get converted convert view info */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_map_list, parent, false);

        /* Set item view row height */
        int viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, parent.getResources().getDisplayMetrics());
        // Row height is fixed at 38dp converted to pixels; at density 2.0 that is 76 px.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, viewHeight);
        view.setLayoutParams(lp);

        /* Set view holder */
        return new SearchMapViewHolder(view);
    }

    /**
     * Call bind view holder
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(SearchMapViewHolder holder, int position) {
        /* Get data item */
        SearchMapItem item = mSearchMapList.get(position);

        /* Set text */
        holder.mLocationText.setText(item.getLocationName());
    }

    /**
     * SearchMapListener
     *
     */
    public interface SearchMapListener {
        /**
         * Definition request search map item on click
         *
         * @param list
         * @param position
         */
        void onMapItemClick(ArrayList<SearchMapItem> list, int position);
    }
}
