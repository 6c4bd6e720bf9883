/*
 * Shows a list of active areas as fixed-height rows, each with two text lines and a delete
 * control, and passes delete taps to a registered ActiveAreaListener. The adapter reads straight
 * from the list it was given, and updateList swaps that list and refreshes every row. Every row
 * uses the same layout and holder, whatever view type the item reports. A tap on the delete area
 * reaches the listener only while the row's item has deletion enabled, and it passes the item with
 * its current adapter position.
 */
package com.valsavik.pyxis.heimdall_release.account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;

import java.util.ArrayList;

public class ActiveAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ActiveAreaListener mActiveAreaListener;
    private ArrayList<ActiveAreaItem> mActiveAreaList;

    public ActiveAreaAdapter(Context context, ArrayList<ActiveAreaItem> activeAreaList) {
        mContext = context;
        mActiveAreaList = activeAreaList;
    }

    /**
     * Receives the tapped item together with its adapter position at the moment of the tap.
     */
    public interface ActiveAreaListener {
        public abstract void onDeleteClick(ActiveAreaItem item, int position);
    }

    public void setActiveAreaListener(ActiveAreaListener listener) {
        mActiveAreaListener = listener;
    }

    public void updateList(ArrayList<ActiveAreaItem> activeAreaList) {
        mActiveAreaList = activeAreaList;
        notifyDataSetChanged();
    }

    private View initListView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_active_area, parent, false);
        // The row height is forced to 48dp converted to pixels, replacing the inflated height; at
        // a display density of 3.0 that is 144 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, parent.getResources().getDisplayMetrics());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return itemView;
    }

    private void bindListView(ListViewHolder holder, ActiveAreaItem item) {
        // INVISIBLE rather than GONE keeps the icon's space in the row, so the layout does not
        // shift between deletable and fixed items.
        if (item.getDeleteEnable()) {
            holder.mDeleteImg.setVisibility(View.VISIBLE);
        } else {
            holder.mDeleteImg.setVisibility(View.INVISIBLE);
        }
        holder.mLocation.setText(item.getAdminArea());
        holder.mAddress.setText(item.getLocalArea());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = initListView(parent);
        return new ListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActiveAreaItem item = mActiveAreaList.get(position);
        holder.getItemViewType();
        bindListView((ListViewHolder) holder, item);
    }

    @Override
    public int getItemCount() {
        return mActiveAreaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The value comes from each item, but onCreateViewHolder ignores it, so it only splits
        // RecyclerView's recycling pools.
        return mActiveAreaList.get(position).getViewType();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private LinearLayout mDelete;
        private ImageView mDeleteImg;
        private TextView mLocation;
        private TextView mAddress;


        public ListViewHolder(View itemView) {
            super(itemView);
            mLocation = itemView.findViewById(R.id.setting_active_area_location);
            mAddress = itemView.findViewById(R.id.setting_active_area_address);
            mDeleteImg = itemView.findViewById(R.id.setting_active_area_delete_img);
            mDelete = itemView.findViewById(R.id.setting_active_area_delete);
            // The listener sits on the whole delete container, not just the image, so taps still
            // arrive when the image is invisible and are filtered in onClick.
            mDelete.setOnClickListener(this);
            // The selected state is what lets a TextView with marquee ellipsizing scroll its text.
            mLocation.setSelected(true);
            mAddress.setSelected(true);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the row is being removed or adapter updates are
            // pending, so such taps are dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // A null list passes this check but is caught by the next one, which logs instead of
            // calling the listener.
            if (mActiveAreaList == null || mActiveAreaList.get(position).getDeleteEnable()) {
                if (mActiveAreaListener != null && mActiveAreaList != null) {
                    mActiveAreaList.get(position).getIndex();
                    mActiveAreaListener.onDeleteClick(mActiveAreaList.get(position), position);
                } else {
                    LogManager.error("Active area listener or active area list is null");
                }
            }
        }
    }
}
