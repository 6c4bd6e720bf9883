/*
 * A compound LinearLayout that inflates a badge layout with an image and a text line, then fills
 * both from the ProfileBadge XML attributes. Each constructor inflates first, so the child views
 * exist before any attribute value is applied. The attribute-taking constructors read a
 * TypedArray, and setTypeArray sets the image and title from it and then recycles it. Callers can
 * use the setters later to replace either value.
 */
package com.valsavik.pyxis.heimdall_release.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;

public class ProfileBadgeCustomView extends LinearLayout {
    private ImageView profileBadgeImage;
    private TextView profileBadgeTitle;

    public ProfileBadgeCustomView(Context context) {
        super(context);

        // With no AttributeSet, the image and text keep whatever the inflated layout defines.
        initView();
    }

    public ProfileBadgeCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
        getAttrs(attrs);
    }

    public ProfileBadgeCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        initView();
        getAttrs(attrs, defStyle);
    }

    private void initView() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with attachToRoot false and then added explicitly, so it becomes
        // a single child of this LinearLayout.
        View v = li.inflate(R.layout.item_profile_badge, this, false);
        addView(v);

        profileBadgeImage = findViewById(R.id.profile_badge_image);
        profileBadgeTitle = findViewById(R.id.profile_badge_description);
        // A TextView needs the selected state for marquee ellipsizing to scroll without focus.
        profileBadgeTitle.setSelected(true);
    }

    private void getAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProfileBadge);
        setTypeArray(typedArray);
    }

    private void getAttrs(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProfileBadge, defStyle, 0);
        setTypeArray(typedArray);
    }

    private void setTypeArray(TypedArray typedArray) {
        // Index 0: badge image, index 1: badge text
        int badge_icon = typedArray.getResourceId(0, 0);
        setProfileBadgeImage(badge_icon);

        // getString returns null for a missing attribute, and TextView shows null text as empty.
        String badge_title = typedArray.getString(1);
        setProfileBadgeTitle(badge_title);

        // Recycling must stay after both reads, because a TypedArray cannot be read once it is
        // recycled.
        typedArray.recycle();
    }

    public void setProfileBadgeImage(int profile_badge_Image) {
        profileBadgeImage.setImageResource(profile_badge_Image);
    }

    /**
     * Package-private, unlike the image setter, so only classes in this package can change the
     * title.
     */
    void setProfileBadgeTitle(String profile_badge_text) {
        profileBadgeTitle.setText(profile_badge_text);
    }

}
