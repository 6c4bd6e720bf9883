/*
 * Describes one video request made by the user: its id, title, description, direction, tag,
 * location, time window and offset, and the counts of accepts and uploads. Fields are public and
 * also have setters and getters, so both routes touch the same values, and nothing is checked or
 * derived. The object can be written with Java serialization.
 */
package com.valsavik.pyxis.heimdall_release.repository;

import java.io.Serializable;

public class ToRequestRepository implements Serializable
{
    public int id;
    public String myRequestTitle;
    public String myRequestDescription;
    /**
     * Direction is an int with no range enforced here; when unset it reads as 0.
     */
    public int myRequestDirection;
    public String myRequestTag;
    public double myRequestLatitude;
    public double myRequestLongitude;
    public String myRequestPlace;
    public String myRequestAddress;
    /**
     * Start, end and offset are independent ints; nothing ensures that start precedes end or
     * applies the offset.
     */
    public int myRequestStartTime;
    public int myRequestEndTime;
    /**
     * Accept and upload counts are stored as given, not counted from anything in this class.
     */
    public int myRequestAcceptCount;
    public int myRequestUploadCount;
    public int myRequestTimeOffset;

    public void setId(int id)
    {
        this.id = id;
    }

    public void setMyRequestTitle(String myRequestTitle)
    {
        this.myRequestTitle = myRequestTitle;
    }

    public void setMyRequestDescription(String myRequestDescription)
    {
        this.myRequestDescription = myRequestDescription;
    }

    public void setMyRequestDirection(int myRequestDirection)
    {
        this.myRequestDirection = myRequestDirection;
    }

    public void setMyRequestTag(String myRequestTag)
    {
        this.myRequestTag = myRequestTag;
    }

    public void setMyRequestLatitude(double myRequestLatitude)
    {
        this.myRequestLatitude = myRequestLatitude;
    }

    public void setMyRequestLongitude(double myRequestLongitude)
    {
        this.myRequestLongitude = myRequestLongitude;
    }

    public void setMyRequestPlace(String myRequestPlace)
    {
        this.myRequestPlace = myRequestPlace;
    }

    public void setMyRequestAddress(String myRequestAddress)
    {
        this.myRequestAddress = myRequestAddress;
    }

    public void setMyRequestStartTime(int myRequestStartTime)
    {
        this.myRequestStartTime = myRequestStartTime;
    }

    public void setMyRequestEndTime(int myRequestEndTime)
    {
        this.myRequestEndTime = myRequestEndTime;
    }

    public void setMyRequestAcceptCount(int myRequestAcceptCount)
    {
        this.myRequestAcceptCount = myRequestAcceptCount;
    }

    public void setMyRequestUploadCount(int myRequestUploadCount)
    {
        this.myRequestUploadCount = myRequestUploadCount;
    }

    /**
     * The parameter is named requestTimeOffset, but it sets myRequestTimeOffset just as the other
     * setters set their matching fields.
     */
    public void setMyRequestTimeOffset(int requestTimeOffset)
    {
        myRequestTimeOffset = requestTimeOffset;
    }

    public int getId() { return id; }

    public String getMyRequestTitle() { return myRequestTitle; }

    public String getMyRequestDescription()
    {
        return myRequestDescription;
    }

    public int getMyRequestDirection() { return myRequestDirection; }

    public String getMyRequestTag() { return myRequestTag; }

    /**
     * Returns a boxed Double made from the primitive field by autoboxing, so the result is never
     * null and an unset latitude comes back as 0.0; comparing two results with == compares
     * objects, not values.
     */
    public Double getMyRequestLatitude() { return myRequestLatitude; }

    /**
     * Boxes the same way as the latitude getter.
     */
    public Double getMyRequestLongitude() { return myRequestLongitude; }

    public String getMyRequestPlace() { return myRequestPlace; }

    public String getMyRequestAddress() { return myRequestAddress; }

    public int getMyRequestStartTime()
    {
        return myRequestStartTime;
    }

    public int getMyRequestEndTime()
    {
        return myRequestEndTime;
    }

    public int getMyRequestAcceptCount() { return myRequestAcceptCount; }

    public int getMyRequestUploadCount() { return myRequestUploadCount; }

    public int getMyRequestTimeOffset() { return myRequestTimeOffset; }

}
