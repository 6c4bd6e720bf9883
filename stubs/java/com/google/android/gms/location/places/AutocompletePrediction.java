// Stand-in for Google Play services Places (not served; needs the Play services host): one
// autocomplete answer. A given style marks where the query occurs in the text.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {
    private final String mPlaceId;
    private final String mFullText;
    private final String mPrimaryText;
    private final String mSecondaryText;
    private final String mQuery;

    AutocompletePrediction(String placeId, String fullText, String primaryText, String secondaryText, String query) {
        mPlaceId = placeId;
        mFullText = fullText;
        mPrimaryText = primaryText;
        mSecondaryText = secondaryText;
        mQuery = query;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(mFullText, matchStyle);
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(mPrimaryText, matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return styled(mSecondaryText, matchStyle);
    }

    /**
     * The style goes on each case-insensitive match of the query text found locally in the string,
     * rather than on the match ranges the Places service returns.
     */
    private CharSequence styled(String text, CharacterStyle style) {
        if (style == null || mQuery.isEmpty()) return text;
        SpannableString spannable = new SpannableString(text);
        String lower = text.toLowerCase(Locale.ROOT);
        String query = mQuery.toLowerCase(Locale.ROOT);
        for (int i = lower.indexOf(query); i >= 0; i = lower.indexOf(query, i + query.length())) {
            spannable.setSpan(CharacterStyle.wrap(style), i, i + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
