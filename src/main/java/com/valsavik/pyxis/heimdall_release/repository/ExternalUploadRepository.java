/*
 * Carries a place name, an address and a coordinate pair as strings, and can be written with Java
 * serialization. Latitude and longitude stay as text here, unparsed and unchecked, so callers
 * convert them wherever numbers are needed.
 */
package com.valsavik.pyxis.heimdall_release.repository;

import java.io.Serializable;

public class ExternalUploadRepository implements Serializable
{
    private String mPlaceAddress;
    private String mAddress;
    private String mLatitude;
    private String mLongitude;

    public void setPlaceAddress(String placeAddress)
    {
        mPlaceAddress = placeAddress;
    }

    public void setAddress(String address)
    {
        mAddress = address;
    }

    public void setLatitude(String latitude)
    {
        mLatitude = latitude;
    }

    public void setLongitude(String longitude)
    {
        mLongitude = longitude;
    }

    public String getPlaceAddress()
    {
        return mPlaceAddress;
    }

    public String getAddress()
    {
        return mAddress;
    }

    public String getLatitude()
    {
        return mLatitude;
    }

    public String getLongitude()
    {
        return mLongitude;
    }

}
