/*
 * Bundles the fields of a pushed message into one serializable object, with groups for a video
 * request, for the accepting and uploading users, for a badge, for a piece of event content, for a
 * general system message, and for an accept status. mRepositoryType is a plain int that callers
 * set alongside whichever group they fill; nothing in the class uses it to pick a group or to
 * check that the filled group matches it. Every field is public as well as having a setter and a
 * getter, so code may go either way and both routes see the same value. Unset groups keep Java
 * defaults: null strings and zero numbers.
 */
package com.valsavik.pyxis.heimdall_release.repository;

import java.io.Serializable;

public class GcmMessageRepository implements Serializable
{
    /**
     * Explicitly set to 0, the same value an int field gets anyway, so a message whose type is
     * never set reads as type 0.
     */
    public int mRepositoryType = 0;

    // 요청 Repository 변수
    public String mVideoRequestTitle;
    /**
     * The request fields describe one video request: its id, text, tag, place and address, the
     * requester's name and profile image URL, and a time window.
     */
    public int mVideoRequestId;
    public String mVideoRequestDescription;
    public String mVideoRequestTag;
    /**
     * Coordinates are doubles, so an unset request location reads as 0.0, 0.0 rather than null.
     */
    public double mVideoRequestLatitude;
    public double mVideoRequestLongitude;
    public String mVideoRequestPlace;
    public String mVideoRequestAddress;
    public String mVideoRequesterName;
    public String mVideoRequesterProfileImageUrl;
    /**
     * Start, end and offset are plain ints; the class does not check that start comes before end,
     * nor does it apply the offset to either.
     */
    public int mVideoRequestStartTime;
    public int mVideoRequestEndTime;
    public int mVideoRequestTimeOffset;

    // 수락/업로드 Repository 변수
    public String mVideoAccepterName;
    /**
     * The accepter and the uploader each have a name and a profile image URL, stored as separate
     * strings with no link between them.
     */
    public String mVideoAccepterProfileImageUrl;
    public String mVideoUploaderName;
    public String mVideoUploaderProfileImageUrl;

    // 뱃지 변수
    public String mBadgeType;
    /**
     * The badge group pairs a string type with an int index, and its achieve time is an int like
     * the request times.
     */
    public int mBadgeIndex;
    public String mBadgeName;
    public int mBadgeAchieveTime;

    // 콘텐츠 변수
    public int mEventId;
    public String mEventTitle;
    public String mEventDescription;
    public String mEventThumbUrl;
    /**
     * View count and shooting time are ints, so a count above 2,147,483,647 cannot be stored.
     */
    public int mEventViewCount;
    public int mEventShootingTime;
    /**
     * Event coordinates are kept apart from the request coordinates, so filling one group leaves
     * the other at 0.0.
     */
    public double mEventLatitude;
    public double mEventLongitude;
    public String mEventAddress;
    public String mEventPlace;

    // 일반 변수
    public String mSystemType;
    /**
     * System title and description are free text paired with a string type, not with an int code
     * like mRepositoryType.
     */
    public String mSystemTitle;
    public String mSystemDescription;

    // 수락 상태 변수
    public int mVideoAcceptStatus;

    /**
     * Setters assign straight to the public fields with no checks, so null strings and any int
     * value are accepted.
     */
    public void setRepositoryType(int repositoryType) { mRepositoryType = repositoryType; }

    public void setVideoRequestTitle(String videoRequestTitle) { mVideoRequestTitle = videoRequestTitle; }

    public void setVideoRequestId(int videoRequestId) { mVideoRequestId = videoRequestId; }

    public void setVideoRequestDescription(String videoRequestDescription) { mVideoRequestDescription = videoRequestDescription; }

    public void setVideoRequestTag(String videoRequestTag) { mVideoRequestTag = videoRequestTag; }

    public void setVideoRequestLatitude(double videoRequestLatitude) { mVideoRequestLatitude = videoRequestLatitude; }

    public void setVideoRequestLongitude(double videoRequestLongitude) { mVideoRequestLongitude = videoRequestLongitude; }

    public void setVideoRequestPlace(String videoRequestPlace) { mVideoRequestPlace = videoRequestPlace; }

    public void setVideoRequestAddress(String videoRequestAddress) { mVideoRequestAddress = videoRequestAddress; }

    public void setVideoRequesterName(String videoRequesterName) { mVideoRequesterName = videoRequesterName; }

    public void setVideoRequesterProfileImageUrl(String videoRequesterProfileImageUrl) { mVideoRequesterProfileImageUrl = videoRequesterProfileImageUrl; }

    public void setVideoRequestStartTime(int videoRequestStartTime) { mVideoRequestStartTime = videoRequestStartTime; }

    public void setVideoRequestEndTime(int videoRequestEndTime) { mVideoRequestEndTime = videoRequestEndTime; }

    public void setVideoRequestTimeOffset(int videoRequestTimeOffset) { mVideoRequestTimeOffset = videoRequestTimeOffset; }

    public void setVideoAccepterName(String videoAccepterName) { mVideoAccepterName = videoAccepterName; }

    public void setVideoAccepterProfileImageUrl(String videoAccepterProfileImageUrl) { mVideoAccepterProfileImageUrl = videoAccepterProfileImageUrl; }

    public void setVideoUploaderName(String videoUploaderName) { mVideoUploaderName = videoUploaderName; }

    public void setVideoUploaderProfileImageUrl(String videoUploaderProfileImageUrl) { mVideoUploaderProfileImageUrl = videoUploaderProfileImageUrl; }

    public void setBadgeType(String badgeType) { mBadgeType = badgeType; }

    public void setBadgeIndex(int badgeIndex) { mBadgeIndex = badgeIndex; }

    public void setBadgeName(String badgeName) { mBadgeName = badgeName; }

    public void setBadgeAchieveTime(int badgeAchieveTime) { mBadgeAchieveTime = badgeAchieveTime; }

    public void setEventId(int eventId) { mEventId = eventId; }

    public void setEventTitle(String eventTitle) { mEventTitle = eventTitle; }

    public void setEventDescription(String eventDescription) { mEventDescription = eventDescription; }

    public void setEventThumbUrl(String eventThumbUrl) { mEventThumbUrl = eventThumbUrl; }

    public void setEventViewCount(int eventViewCount) { mEventViewCount = eventViewCount; }

    public void setEventShootingTime(int eventShootingTime) { mEventShootingTime = eventShootingTime; }

    public void setEventLatitude(double eventLatitude) { mEventLatitude = eventLatitude; }

    public void setEventLongitude(double eventLongitude) { mEventLongitude = eventLongitude; }

    public void setEventAddress(String eventAddress) { mEventAddress = eventAddress; }

    public void setEventPlace(String eventPlace) { mEventPlace = eventPlace; }

    public void setSystemType(String systemType) { mSystemType = systemType; }

    public void setSystemTitle(String systemTitle) { mSystemTitle = systemTitle; }

    public void setSystemDescription(String systemDescription) { mSystemDescription = systemDescription; }

    public void setVideoAcceptStatus(int videoAcceptStatus) { mVideoAcceptStatus = videoAcceptStatus; }




    /**
     * Getters return the field values as stored; a field that was never set returns null or zero.
     */
    public int getRepositoryType() { return mRepositoryType; }

    public String getVideoRequestTitle() { return mVideoRequestTitle; }

    public int getVideoRequestId() { return mVideoRequestId; }

    public String getVideoRequestDescription() { return mVideoRequestDescription; }

    public String getVideoRequestTag() { return mVideoRequestTag; }

    public double getVideoRequestLatitude() { return mVideoRequestLatitude; }

    public double getVideoRequestLongitude() { return mVideoRequestLongitude; }

    public String getVideoRequestPlace() { return mVideoRequestPlace; }

    public String getVideoRequestAddress() { return mVideoRequestAddress; }

    public String getVideoRequesterName() { return mVideoRequesterName; }

    public String getVideoRequesterProfileImageUrl() { return mVideoRequesterProfileImageUrl; }

    public int getVideoRequestStartTime() { return mVideoRequestStartTime; }

    public int getVideoRequestEndTime() { return mVideoRequestEndTime; }

    public int getVideoRequestTimeOffset() { return mVideoRequestTimeOffset; }

    public String getVideoAccepterName() { return mVideoAccepterName; }

    public String getVideoAccepterProfileImageUrl() { return mVideoAccepterProfileImageUrl; }

    public String getVideoUploaderName() { return mVideoUploaderName; }

    public String getVideoUploaderProfileImageUrl() { return mVideoUploaderProfileImageUrl; }

    public String getBadgeType() { return mBadgeType; }

    public int getBadgeIndex() { return mBadgeIndex; }

    public String getBadgeName() { return mBadgeName; }

    public int getBadgeAchieveTime() { return mBadgeAchieveTime; }

    public int getEventId() { return mEventId; }

    public String getEventTitle() { return mEventTitle; }

    public String getEventDescription() { return mEventDescription; }

    public String getEventThumbUrl() { return mEventThumbUrl; }

    public int getEventViewCount() { return mEventViewCount; }

    public int getEventShootingTime() { return mEventShootingTime; }

    public double getEventLatitude() { return mEventLatitude; }

    public double getEventLongitude() { return mEventLongitude; }

    public String getEventAddress() { return mEventAddress; }

    public String getEventPlace() { return mEventPlace; }

    public String getSystemType() { return mSystemType; }

    public String getSystemTitle() { return mSystemTitle; }

    public String getSystemDescription() { return mSystemDescription; }

    /**
     * Returns the int accept status as set; the class gives no meaning to its values, and an unset
     * status reads as 0.
     */
    public int getVideoAcceptStatus() { return mVideoAcceptStatus; }
}
