/*
 * Mutable holder for one map event: title, description, thumbnail URL, view count, shooting time,
 * coordinates, address, place and anchor offsets. Each setter stores its value as given and each
 * getter returns it, with no validation or derived state.
 */
package com.valsavik.pyxis.heimdall_release.map;

public class EventItem {
    /**
     * The fields are protected so subclasses can read them directly; EventMarkerItem builds its
     * map position from mEventLatitude and mEventLongitude.
     */
    protected int mEventId;
    protected String mEventTitle;
    protected String mEventDescription;
    protected String mEventThumbUrl;
    protected int mEventViewCount;
    protected int mEventShootingTime;

    /**
     * The defaults are float literals widened to double, so an event whose coordinates are never
     * set sits at 0.0, 0.0.
     */
    protected double mEventLatitude = 0.0f;
    protected double mEventLongitude = 0.0f;
    protected String mEventAddress;
    protected String mEventPlace;

    /**
     * Anchor values are only stored and returned here; MapDataManager fills them from the server's
     * event_anchor_x and event_anchor_y.
     */
    protected double mEventAnchorX;
    protected double mEventAnchorY;

    public void setEventId(int eventId){
        mEventId = eventId;
    }

    public void setEventTitle(String eventTitle){
        mEventTitle = eventTitle;
    }

    public void setEventDescription(String eventDescription){
        mEventDescription = eventDescription;
    }

    public void setEventThumbUrl(String eventThumbUrl){
        mEventThumbUrl = eventThumbUrl;
    }

    public void setEventViewCount(int eventViewCount){
        mEventViewCount = eventViewCount;
    }

    public void setEventShootingTime(int eventShootingTime){
        mEventShootingTime = eventShootingTime;
    }

    public void setEventLatitude(double eventLatitude){
        mEventLatitude = eventLatitude;
    }

    public void setEventLongitude(double eventLongitude){
        mEventLongitude = eventLongitude;
    }
    public void setEventAddress(String eventAddress){
        mEventAddress = eventAddress;
    }
    public void setEventPlace(String eventPlace){
        mEventPlace = eventPlace;
    }

    public int getEventId(){
        return mEventId;
    }

    public String getEventTitle(){
        return mEventTitle;
    }

    public String getEventDescription(){
        return mEventDescription;
    }

    public String getEventThumbUrl(){
        return mEventThumbUrl;
    }

    public int getEventViewCount(){
        return mEventViewCount;
    }

    public int getEventShootingTime(){
        return mEventShootingTime;
    }

    public double getEventLatitude(){
        return mEventLatitude;
    }

    public double getEventLongitude(){
        return mEventLongitude;
    }

    public String getEventAddress(){
        return mEventAddress;
    }
    public String getEventPlace(){
        return mEventPlace;
    }

    public void setEventAnchorX(double anchorX) {mEventAnchorX = anchorX;}
    public double getEventAnchorX() {return mEventAnchorX; }
    public void setEventAnchorY(double anchorY) { mEventAnchorY = anchorY;}
    public double getEventAnchorY() { return mEventAnchorY; }

}
