// Stand-in for Google Play services Places (not served; needs the Play services host): the places
// of one getPlaceById call with its status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class PlaceBuffer extends AbstractDataBuffer<Place> implements Result {
    private final Status mStatus;

    PlaceBuffer(Status status, List<Place> places) {
        super(places);
        mStatus = status;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
