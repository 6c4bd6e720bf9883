/*
 * Filters a raw badge list down to the badges to display and binds each one to a fixed-width cell
 * that shows its badge image. updateList is the entry point. It empties the current list, then
 * walks the input from its last entry to its first. It keeps only badges whose status equals 1 and
 * whose index is not yet present, with at most one badge for each last digit from 2 to 8.
 * onBindViewHolder maps each kept index to a drawable, and each cell forwards taps and raw touches
 * to the listener given at construction.
 */
package com.valsavik.pyxis.heimdall_release.map;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository.UserBadgeInfo;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

import java.util.ArrayList;

/**
 * The adapter owns the badge list: updateList fills it and the view holders read it by adapter
 * position, so it should only change together with a matching notify call.
 */
public class MyPageBadgeLineAdapter extends RecyclerView.Adapter<MyPageBadgeLineAdapter.MyPageBadgeLineViewHolder> {
    /**
     * Receives every tap and touch from the cells; it may be null, in which case the cells only
     * log an error.
     */
    private MyPageBadgeLineClickListener mMyPageBadgeLineClickListener;
    /**
     * Badges currently displayed, in the order updateList added them, which is the reverse of
     * their order in the input.
     */
    private ArrayList<UserBadgeInfo> myPageBadgeInfoList;

    /**
     * Each flag records that a badge whose index ends in that digit (2 for second, up to 8 for
     * eighth) was already kept during the current updateList pass, so later candidates with the
     * same last digit are dropped; updateList resets all seven before filtering.
     */
    private boolean secondIndexSelect = false;
    private boolean thirdIndexSelect = false;
    private boolean fourthIndexSelect = false;
    private boolean fifthIndexSelect = false;
    private boolean sixthIndexSelect = false;
    private boolean seventhIndexSelect = false;
    private boolean eighthIndexSelect = false;


    /**
     * onBadgeItemClick receives the badge under a completed tap, while onBadgeItemTouch receives
     * every raw touch event on a cell, including the events that make up that tap.
     */
    public interface MyPageBadgeLineClickListener{
        void onBadgeItemClick(UserBadgeInfo badgeInfo);
        void onBadgeItemTouch(MotionEvent motionEvent);
    }

    /**
     * The listener is stored as given, even when null; the badge list starts empty, so the row
     * shows no cells until updateList runs.
     */
    public MyPageBadgeLineAdapter(MyPageBadgeLineClickListener mapMypageBadgeLineClickListener) {
        this.mMyPageBadgeLineClickListener = mapMypageBadgeLineClickListener;
        myPageBadgeInfoList = new ArrayList<UserBadgeInfo>();
    }

    public void clearList(){
        // An already empty list sends no notification; otherwise the removal of positions 0 to
        // size-1 is announced while the size is still known, and only then is the list emptied.
        if(!myPageBadgeInfoList.isEmpty()){
            notifyItemRangeRemoved(0, myPageBadgeInfoList.size());
            myPageBadgeInfoList.clear();
        }
    }

    /**
     * Replaces the shown badges with a filtered selection from badgeInfoDataList; the input list
     * is only read, never changed, and a null input fails at its size call.
     */
    public void updateList(ArrayList<UserBadgeInfo> badgeInfoDataList){
        clearList();
        secondIndexSelect = false;
        thirdIndexSelect = false;
        fourthIndexSelect = false;
        fifthIndexSelect = false;
        sixthIndexSelect = false;
        seventhIndexSelect = false;
        eighthIndexSelect = false;
        // Walking from the end means that, among input badges sharing a last digit from 2 to 8,
        // the one nearest the end wins. For example, input indices 12, 22, 31 (all with status 1)
        // are visited as 31, 22, 12: 31 is kept, 22 is kept and sets the second flag, and 12 is
        // dropped, leaving the list as 31, 22.
        for(int i=badgeInfoDataList.size()-1; i>=0; --i){
            // First rejects an entry equal (by equals) to one already kept, then one whose badge
            // index is already taken, so each index appears at most once; both cases only log and
            // move on.
            if(myPageBadgeInfoList.contains(badgeInfoDataList.get(i))){
                LogManager.error("badge duplication");
            }
            else if(containsBadgeIndex(badgeInfoDataList.get(i).getBadgeIndex())){
                LogManager.error("badge duplication");
            }
            else if(badgeInfoDataList.get(i).getBadgeStatus() == 1){
                // Last digits 1 and 0 have no flag, so any number of such badges are kept. Last
                // digit 9 matches no branch and is never kept, and a negative index gives a
                // negative remainder in Java, so it is never kept either.
                if(badgeInfoDataList.get(i).getBadgeIndex()%10 == 1){
                    myPageBadgeInfoList.add(badgeInfoDataList.get(i));
                }
                else if(badgeInfoDataList.get(i).getBadgeIndex()%10 == 2 && !secondIndexSelect){
                    secondIndexSelect = true;
                    myPageBadgeInfoList.add(badgeInfoDataList.get(i));
                }
                else if(badgeInfoDataList.get(i).getBadgeIndex()%10 == 3 && !thirdIndexSelect){
                    thirdIndexSelect = true;
                    myPageBadgeInfoList.add(badgeInfoDataList.get(i));
                }
                else if(badgeInfoDataList.get(i).getBadgeIndex()%10 == 4 && !fourthIndexSelect){
                    fourthIndexSelect = true;
                    myPageBadgeInfoList.add(badgeInfoDataList.get(i));
                }
                else if(badgeInfoDataList.get(i).getBadgeIndex()%10 == 5 && !fifthIndexSelect){
                    fifthIndexSelect = true;
                    myPageBadgeInfoList.add(badgeInfoDataList.get(i));
                }
                else if(badgeInfoDataList.get(i).getBadgeIndex()%10 == 6 && !sixthIndexSelect){
                    sixthIndexSelect = true;
                    myPageBadgeInfoList.add(badgeInfoDataList.get(i));
                }
                else if(badgeInfoDataList.get(i).getBadgeIndex()%10 == 7 && !seventhIndexSelect){
                    seventhIndexSelect = true;
                    myPageBadgeInfoList.add(badgeInfoDataList.get(i));
                }
                else if(badgeInfoDataList.get(i).getBadgeIndex()%10 == 8 && !eighthIndexSelect){
                    eighthIndexSelect = true;
                    myPageBadgeInfoList.add(badgeInfoDataList.get(i));
                }
                else if(badgeInfoDataList.get(i).getBadgeIndex()%10 == 0){
                    myPageBadgeInfoList.add(badgeInfoDataList.get(i));
                }
            }
        }
        // A full refresh follows the range removal sent by clearList, so the new size is picked up
        // however many badges were kept, including none.
        notifyDataSetChanged();
    }

    /**
     * Compares badge indexes only, so two different objects carrying the same index count as
     * duplicates; it scans the badges kept so far, not the input.
     */
    private boolean containsBadgeIndex(int badgeIndex){
        for(UserBadgeInfo badgeInfo : myPageBadgeInfoList){
            if(badgeInfo.getBadgeIndex() == badgeIndex){
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, never the raw input passed to updateList.
        return myPageBadgeInfoList.size();
    }

    @Override
    public MyPageBadgeLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent only supplies layout parameters and the
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypage_badge_line, parent,false);
        // Converts 50dp to pixels for the current screen density; at a density of 2.0 this gives
        // 100, and the int cast drops any fraction.
        int listItemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, parent.getResources().getDisplayMetrics());
        // Every cell gets this fixed width and the parent's full height, overriding whatever size
        // the layout file declares.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(listItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new MyPageBadgeLineViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyPageBadgeLineViewHolder holder, int position) {
        // The position comes from the RecyclerView and lies between 0 and getItemCount()-1.
        UserBadgeInfo badgeItem = myPageBadgeInfoList.get(position);

        // Each known badge index selects its own drawable, and index 0 shows the all-clear image.
        // An index matching no case sets nothing, so the image view keeps whatever it showed
        // before this bind.
        switch (badgeItem.getBadgeIndex()){
            case StaticValue.BADGE_INDEX_STARTER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_join_start_on);
                break;
            case StaticValue.BADGE_INDEX_UPLOAD_BEGINNER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_upload_lv1_on);
                break;
            case StaticValue.BADGE_INDEX_TRAVELER_BEGINNER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_view_lv1_on);
                break;
            case StaticValue.BADGE_INDEX_RECEIVED_LIKE_NICE:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_take_good_lv1_on);
                break;
            case StaticValue.BADGE_INDEX_EVENT_UNKNOW_CELEB:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_event_video_lv1_on);
                break;
            case StaticValue.BADGE_INDEX_SENT_LIKE_LIKER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_give_good_lv1_on);
                break;
            case StaticValue.BADGE_INDEX_ACTIVITY_EAGER_MEMBER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_active_user_lv1_on);
                break;
            case StaticValue.BADGE_INDEX_VIDEO_REQUEST_BEGINNER_EXPLORER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_request_lv1_on);
                break;
            case StaticValue.BADGE_INDEX_FACEBOOK_MANIA:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_join_facebook_mania_on);
                break;
            case StaticValue.BADGE_INDEX_UPLOAD_SKILLED:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_upload_lv2_on);
                break;
            case StaticValue.BADGE_INDEX_TRAVELER_SKILLED:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_view_lv2_on);
                break;
            case StaticValue.BADGE_INDEX_RECEIVED_LIKE_GOOD:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_take_good_lv2_on);
                break;
            case StaticValue.BADGE_INDEX_EVENT_CELEB:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_event_video_lv2_on);
                break;
            case StaticValue.BADGE_INDEX_SENT_LIKE_KIND_LIKER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_give_good_lv2_on);
                break;
            case StaticValue.BADGE_INDEX_ACTIVITY_NICE_MEMBER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_active_user_lv2_on);
                break;
            case StaticValue.BADGE_INDEX_VIDEO_REQUEST_PATH_OF_EXPLORER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_request_lv2_on);
                break;
            case StaticValue.BADGE_INDEX_INSTA_MANIA:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_join_instagram_mania_on);
                break;
            case StaticValue.BADGE_INDEX_UPLOAD_PROFESSIONAL:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_upload_lv3_on);
                break;
            case StaticValue.BADGE_INDEX_TRAVELER_PROFESSIONAL:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_view_lv3_on);
                break;
            case StaticValue.BADGE_INDEX_RECEIVED_LIKE_COOL:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_take_good_lv3_on);
                break;
            case StaticValue.BADGE_INDEX_EVENT_GLOBAL_CELEB:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_event_video_lv3_on);
                break;
            case StaticValue.BADGE_INDEX_SENT_LIKE_GLOBAL_LIKER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_give_good_lv3_on);
                break;
            case StaticValue.BADGE_INDEX_ACTIVITY_SPECIAL_MEMBER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_active_user_lv3_on);
                break;
            case StaticValue.BADGE_INDEX_VIDEO_REQUEST_MANIAC_EXPLORER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_request_lv3_on);
                break;
            case StaticValue.BADGE_INDEX_GOOGLE_MANIA:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_join_google_mania_on);
                break;
            case StaticValue.BADGE_INDEX_UPLOAD_SPECIAL:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_upload_lv4_on);
                break;
            case StaticValue.BADGE_INDEX_TRAVELER_SPECIAL:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_view_lv4_on);
                break;
            case StaticValue.BADGE_INDEX_RECEIVED_LIKE_BEST:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_take_good_lv4_on);
                break;
            case StaticValue.BADGE_INDEX_EVENT_UNIVERSE_CELEB:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_event_video_lv4_on);
                break;
            case StaticValue.BADGE_INDEX_SENT_LIKE_RATING_STANDARD:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_give_good_lv4_on);
                break;
            case StaticValue.BADGE_INDEX_ACTIVITY_GLOBAL_MEMEBER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_active_user_lv4_on);
                break;
            case StaticValue.BADGE_INDEX_VIDEO_REQUEST_PROFESSINAL_EXPLORER:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_request_lv4_on);
                break;
            case StaticValue.BADGE_INDEX_SNS_MANIA:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_join_sns_mania_on);
                break;
            case StaticValue.BADGE_INDEX_UPLOAD_GOD:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_upload_lv5_on);
                break;
            case StaticValue.BADGE_INDEX_TRAVELER_GOD:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_view_lv5_on);
                break;
            case StaticValue.BADGE_INDEX_RECEIVED_LIKE_GREAT:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_take_good_lv5_on);
                break;
            case StaticValue.BADGE_INDEX_EVENT_CELEB_GOD:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_event_video_lv5_on);
                break;
            case StaticValue.BADGE_INDEX_SENT_LIKE_RATING_GOD:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_give_good_lv5_on);
                break;
            case StaticValue.BADGE_INDEX_ACTIVITY_JUST_LIKE_GLOOVIRIAN:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_active_user_lv5_on);
                break;
            case StaticValue.BADGE_INDEX_VIDEO_REQUEST_EXPLORER_GOD:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_video_request_lv5_on);
                break;
            case 0:
                holder.mapMypageGainBadgeImage.setImageResource(R.drawable.profile_badge_management_badge_all_clear_on);
                break;
        }
    }

    /**
     * Being a non-static inner class, the holder reads the adapter's listener and badge list
     * directly. It registers for both clicks and touches on the whole cell, not only on the image.
     */
    public class MyPageBadgeLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        private ImageView mapMypageGainBadgeImage;

        public MyPageBadgeLineViewHolder(View itemView) {
            super(itemView);
            mapMypageGainBadgeImage = itemView.findViewById(R.id.map_mypage_gain_badge_image);
            itemView.setOnClickListener(this);
            itemView.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mMyPageBadgeLineClickListener != null){
                // getAdapterPosition returns NO_POSITION while an item is being removed or a
                // change is not yet laid out, so taps in that window are ignored instead of
                // indexing the list.
                int position = getAdapterPosition();
                if(position != RecyclerView.NO_POSITION){
                    mMyPageBadgeLineClickListener.onBadgeItemClick(myPageBadgeInfoList.get(position));
                }
            }
            else{
                // Without a listener, the tap is only logged and has no other effect.
                LogManager.error("Watch History Timeline Item click listener is null");
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(mMyPageBadgeLineClickListener != null){
                mMyPageBadgeLineClickListener.onBadgeItemTouch(event);
            }
            else{
                LogManager.error("Watch History Timeline Item click listener is null");
            }
            // Returns false so the touch is not consumed and the view's own click handling still
            // runs; returning true here would stop onClick from ever firing.
            return false;
        }
    }

}
