/*
 * Shows the user's active areas, lets them add one (up to three) and remove them. AccountUtil
 * builds the list, which ActiveAreaAdapter displays. Add finds a free slot from 1 to 3 and opens
 * SearchActivity with it; a successful result rebuilds the list. Edit switches the rows into
 * delete mode. A row's delete click opens a confirm dialog; on OK a delayed request is sent
 * through AccountUtil, and its completion saves the slot locally, rebuilds the list and leaves
 * delete mode. While a delete is in flight, bProcessing blocks the buttons, back and further
 * delete clicks.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.account.AccountListener;
import com.valsavik.pyxis.heimdall_release.account.AccountUtil;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaAdapter;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaItem;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.DialogManager;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SettingActiveAreaActivity extends BaseActivity implements ActiveAreaAdapter.ActiveAreaListener, AccountListener, DialogManager.DialogListener {
    /**
     * bEdit is true in normal mode, where the label offers edit, and false in delete mode.
     * bProcessing is raised in onDialogOk and cleared by onUpdateActiveAreaComplete or onError.
     * mLoading records whether the loading view is shown, so show and hide are not repeated.
     */
    private boolean bEdit, bProcessing, mLoading;
    private ArrayList<ActiveAreaItem> mActiveAreaList;
    private ActiveAreaAdapter mActiveAreaAdapter;
    private LoadingView mLoadingView;
    DialogManager mDialogManager;
    private ToastManager mToastManager;
    private AccountUtil mAccountUtil;
    /**
     * mSearchId and mSearchIndex are the slot handed to SearchActivity. mId and mIndex are the
     * slot picked for deletion, kept from onDeleteClick until the update completes.
     */
    private String mSearchId, mId;
    private UserRepository mUserRepository;
    /**
     * mSelectPosition is the adapter position of the row chosen for deletion; onConfirmClick reads
     * its id and index from the current list.
     */
    private int mSearchIndex, mIndex, mSelectPosition;
    private RecyclerView mActiveAreaView;
    private FrameLayout mBack, mAdd, mEdit;
    private CircleImageView mBackEffect;
    private ImageView mEditEffect, mAddImage;
    private TextView mEditText;
    private TextView settingMyAccountActiveAreaTitleText, settingMyAccountActiveAreaSubtitleText, settingMyAccountActiveAreaDescriptionText, settingMyAccountActiveAreaAdd;

    /**
     * Shared by back, edit and add. Press shows a highlight, cancel hides it, and release acts
     * only if the finger is still over the view. Returning false while bProcessing is set leaves
     * the touch unhandled, so nothing reacts during a delete.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!bProcessing) {
                switch (v.getId()) {
                    case R.id.setting_active_area_back:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mBackEffect.setVisibility(View.VISIBLE);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                mBackEffect.setVisibility(View.GONE);
                                break;
                            case MotionEvent.ACTION_UP:
                                mBackEffect.setVisibility(View.GONE);

                                // The rect is in the parent's coordinates, and getX()+event.getX()
                                // moves the touch point into them too. For a view with left 100
                                // and width 50, a release at local x 20 tests 120, which is
                                // inside; dragging off to x -10 tests 90, so nothing happens.
                                Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                                if (rect.contains(Math.round(v.getX() + event.getX()), Math.round(v.getY() + event.getY())))
                                    onBackPressed();
                                break;
                        }
                        break;

                    case R.id.setting_active_area_edit:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mEditEffect.setVisibility(View.VISIBLE);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                mEditEffect.setVisibility(View.GONE);
                                break;
                            case MotionEvent.ACTION_UP:
                                mEditEffect.setVisibility(View.GONE);

                                Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                                if (rect.contains(Math.round(v.getX() + event.getX()), Math.round(v.getY() + event.getY())))
                                    showDeleteStatus();
                                break;
                        }
                        break;

                    case R.id.setting_active_area_add:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mAddImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_ATOP);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                mAddImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                                break;
                            case MotionEvent.ACTION_UP:
                                mAddImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);

                                Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                                if (rect.contains(Math.round(v.getX() + event.getX()), Math.round(v.getY() + event.getY()))) {
                                    // Records the free slot and the id stored under
                                    // "user_area_id_" plus that slot (slot 2 reads
                                    // "user_area_id_2", "" if unset); moveActivity then sends both
                                    // to SearchActivity.
                                    int index = checkAvailableIndex();

                                    mSearchIndex = index;
                                    mSearchId = PreferenceManager.getString("user_area_id_" + index, "");

                                    moveActivity(SearchActivity.class);
                                }
                                break;
                        }
                        break;
                }

                return true;
            }
            return false;
        }
    };

    @Override
    public void onChangedNetworkState(int state) {}

    @Override
    public void onGetLocation(Location location) {}

    @Override
    public void onChangedLocationState(int state) {}

    @Override
    protected void moveActivity(Class<?> classObject) {
        // null means leave this screen with the slide-back animation; SearchActivity is opened for
        // a result; any other class is ignored.
        if(classObject == null) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);

        } else {
            if(classObject == SearchActivity.class) {
                Intent intent = new Intent(this, classObject);
                // The extras tell SearchActivity which slot to fill; the matching request code
                // lets onActivityResult recognise the reply.
                intent.putExtra("goal", "active_area");
                intent.putExtra("index", mSearchIndex);
                intent.putExtra("id", mSearchId);
                startActivityForResult(intent, StaticValue.ACTIVE_AREA_REQUEST_CODE);

                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        }
    }

    @Override
    protected void onInitValue() {
        // Builds the list, dialog, toast and loading helpers before onInitView, which hands
        // mActiveAreaList to the adapter and reads it in the display checks. bEdit starts true, so
        // the first edit press enters delete mode.
        mUserRepository = (UserRepository)getIntent().getSerializableExtra("user_respository");

        bEdit = true;
        mSearchIndex = 0;
        mIndex = 0;
        mSelectPosition = 0;

        mAccountUtil = new AccountUtil(this);
        mAccountUtil.setAccountListener(this);
        mActiveAreaList = mAccountUtil.createActiveAreaList();

        mDialogManager = new DialogManager(this);
        mDialogManager.setDialogListener(this);

        mToastManager = new ToastManager(this);

        bProcessing = false;
        mLoadingView = new LoadingView(this);
        mLoading = false;
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_setting_active_area);

        mBack = findViewById(R.id.setting_active_area_back);
        mBackEffect = findViewById(R.id.setting_active_area_back_effect);

        mAdd = findViewById(R.id.setting_active_area_add);
        mAddImage = findViewById(R.id.setting_active_area_add_image);

        mEdit = findViewById(R.id.setting_active_area_edit);
        mEditEffect = findViewById(R.id.setting_active_area_edit_effect);
        mEditText = findViewById(R.id.setting_active_area_edit_text);

        mActiveAreaView = findViewById(R.id.setting_active_area_list);

        settingMyAccountActiveAreaTitleText = findViewById(R.id.setting_my_account_active_area_title_text);
        settingMyAccountActiveAreaSubtitleText = findViewById(R.id.setting_my_account_active_area_subtitle_text);
        settingMyAccountActiveAreaDescriptionText = findViewById(R.id.setting_my_account_active_area_description_text);
        settingMyAccountActiveAreaAdd = findViewById(R.id.setting_my_account_active_area_add);

        mActiveAreaAdapter = new ActiveAreaAdapter(this, mActiveAreaList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mActiveAreaView.setAdapter(mActiveAreaAdapter);
        mActiveAreaView.setLayoutManager(layoutManager);
        mActiveAreaAdapter.setActiveAreaListener(this);

        // Sets the add and edit buttons from the starting list size.
        displayAddEnable();
        displayEditEnable();
    }

    @Override
    protected void onInitEvent() {
        mBack.setOnTouchListener(mOnTouchListener);

        mEdit.setOnTouchListener(mOnTouchListener);

        mAdd.setOnTouchListener(mOnTouchListener);

        // A TextView must be selected for marquee text to scroll, if its layout uses marquee.
        mEditText.setSelected(true);
        settingMyAccountActiveAreaTitleText.setSelected(true);
        settingMyAccountActiveAreaSubtitleText.setSelected(true);
        settingMyAccountActiveAreaDescriptionText.setSelected(true);
        settingMyAccountActiveAreaAdd.setSelected(true);
    }

    /**
     * Add is allowed while fewer than three areas exist. A disabled view does not pass touches to
     * its OnTouchListener, so these flags gate the add branch of mOnTouchListener. A null list
     * disables add.
     */
    private void displayAddEnable() {
        if (mActiveAreaList != null) {
            if (mActiveAreaList.size() != 3) {
                mAdd.setEnabled(true);
                mAdd.setClickable(true);
            } else {
                mAdd.setEnabled(false);
                mAdd.setClickable(false);
            }

        } else {
            mAdd.setEnabled(false);
            mAdd.setClickable(false);
        }
    }

    /**
     * Edit is enabled and coloured only when the list has at least one area; empty or null
     * disables it and uses the disabled colour.
     */
    private void displayEditEnable() {
        if (mActiveAreaList != null) {
            if (mActiveAreaList.size() != 0) {
                mEditText.setTextColor(getResources().getColor(R.color.setting_my_account_active_area_edit_enable));
                mEdit.setEnabled(true);
                mEdit.setClickable(true);
            } else {
                mEditText.setTextColor(getResources().getColor(R.color.setting_my_account_active_area_edit_disable));
                mEdit.setEnabled(false);
                mEdit.setClickable(false);
            }

        } else {
            mEditText.setTextColor(getResources().getColor(R.color.setting_my_account_active_area_edit_disable));
            mEdit.setEnabled(false);
            mEdit.setClickable(false);
        }
    }

    /**
     * Flips between normal and delete mode. It sets the label, sets every item's delete flag and
     * pushes the list to the adapter. When bEdit is true it enters delete mode, otherwise it
     * leaves it. With a null list or adapter it only logs an error.
     */
    private void showDeleteStatus() {
        if (mActiveAreaList != null && mActiveAreaAdapter != null) {
            if (bEdit) {
                mEditText.setText(getResources().getString(R.string.setting_my_account_active_area_done));

                for (int i = 0; i < mActiveAreaList.size(); i++)
                    mActiveAreaList.get(i).setDeleteEnable(true);
                bEdit = false;

            } else {
                mEditText.setText(getResources().getString(R.string.setting_my_account_active_area_edit));

                for (int i = 0; i < mActiveAreaList.size(); i++)
                    mActiveAreaList.get(i).setDeleteEnable(false);
                bEdit = true;
            }

            mActiveAreaAdapter.updateList(mActiveAreaList);
            mActiveAreaAdapter.notifyDataSetChanged();

        } else
            LogManager.error("Active area list or adapter is null");
    }

    /**
     * Returns the lowest slot from 1 to 3 not held by an item. For indices [1, 3], 1 and 3 are
     * removed and 2 is returned; with all three used, 0 is returned; an empty list gives 1.
     */
    private int checkAvailableIndex() {
        if (mActiveAreaList.size() != 0) {
            ArrayList<Integer> templete = new ArrayList<>();
            templete.add(1);
            templete.add(2);
            templete.add(3);

            for (int j = 0; j < mActiveAreaList.size(); j++) {
                int index = mActiveAreaList.get(j).getIndex();
                // indexOf boxes the int and finds the value, while remove is given the int
                // position, so the matching entry is removed. An index already removed, or outside
                // 1 to 3, gives -1 and is skipped.
                int position = templete.indexOf(index);

                if (position > -1)
                    templete.remove(position);
            }

            return templete.size() > 0 ? templete.get(0) : 0;

        } else
            return 1;  // First index.
    }

    /**
     * Reads id and index at mSelectPosition, so the list must not have changed since
     * onDeleteClick. It asks AccountUtil to update that slot with the fixed strings "999.000000"
     * twice and an empty string.
     */
    public void onConfirmClick() {
        String id = mActiveAreaList.get(mSelectPosition).getId();
        int index = mActiveAreaList.get(mSelectPosition).getIndex();

        if (mAccountUtil != null)
            mAccountUtil.requestUpdateActiveArea(id, index, "999.000000", "999.000000", "");
    }

    public void onCancelClick() {}

    @Override
    public void onQueryActiveAreaComplete(ArrayList<ActiveAreaItem> activeAreaList) {}

    /**
     * Runs once the delete request succeeds. It clears the lock and loading view, then stores the
     * same fixed values locally under mIndex and mId. The list is rebuilt from storage, and
     * showDeleteStatus, with bEdit false after delete mode, returns to normal mode. Button states
     * and a toast follow.
     */
    @Override
    public void onUpdateActiveAreaComplete() {
        bProcessing = false;
        dismissLoading();

        if (mAccountUtil != null) {
            mAccountUtil.saveActiveAreaData(mIndex, "999.000000", "999.000000", "", mId);
            mActiveAreaList = mAccountUtil.createActiveAreaList();

            showDeleteStatus();

            displayAddEnable();
            displayEditEnable();

            mToastManager.showCompleteMessage(getResources().getString(R.string.setting_my_account_active_area_toast_text));
        }
    }

    @Override
    public void onUpdateDescriptionComplete() {}

    @Override
    public void onRequestLogoutComplete() {}

    @Override
    public void onRequestFindPasswordComplete() {}

    @Override
    public void onRequestChangePasswordComplete() {}

    @Override
    public void onRequestWithdrawComplete() {}

    @Override
    public void onRequestOpinionComplete() {}

    /**
     * Any failure clears the lock and loading view so the screen is usable again; only code 404
     * shows a toast, and other codes fail silently.
     */
    @Override
    public void onError(int code) {
        bProcessing = false;
        dismissLoading();

        if(code == 404)
            mToastManager.showErrorMessage(getResources().getString(R.string.watch_server_error));
    }

    @Override
    public void onDialogCancel() {}

    /**
     * Acts only on the "delete" dialog. bProcessing blocks touches, back and other delete clicks
     * at once. A Handler posts onConfirmClick 500 ms later on the thread that created it, while
     * the loading view shows.
     */
    @Override
    public void onDialogOk(String type) {
        if (type != null && type.equals("delete")) {
            bProcessing = true;

            showLoading();

            new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    onConfirmClick();
                }
            }.sendEmptyMessageDelayed(0, 500L);
        }
    }

    @Override
    public void onDeleteClick(ActiveAreaItem item, int position) {
        if (!bProcessing) {
            mIndex = item.getIndex();
            mId = item.getId();
            mSelectPosition = position;
            mDialogManager.createDialog("delete", getResources().getString(R.string.setting_my_account_active_area_dialog_text));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to the search request rebuilds the list from AccountUtil and
        // refreshes the buttons; cancelled or unrelated results leave the screen unchanged.
        if (requestCode == StaticValue.ACTIVE_AREA_REQUEST_CODE && resultCode == RESULT_OK && mAccountUtil != null && mActiveAreaAdapter != null) {
            mActiveAreaList = mAccountUtil.createActiveAreaList();
            mActiveAreaAdapter.updateList(mActiveAreaList);

            displayAddEnable();
            displayEditEnable();
        }
    }

    /**
     * Shows a loading view that cannot be cancelled, only if not already shown, so repeated calls
     * do not stack it.
     */
    private void showLoading() {
        if (!mLoading && mLoadingView != null) {
            mLoadingView.showProgress();
            mLoadingView.setCancelable(false);
            mLoading = true;
        }
    }

    /**
     * Hides the loading view only when showLoading actually showed it.
     */
    private void dismissLoading() {
        if (mLoading && mLoadingView != null) {
            mLoadingView.hideProgress();
            mLoading = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (!bProcessing)
            moveActivity(null);
    }
}
