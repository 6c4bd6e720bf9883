/*
 * Holds a user's account and profile fields, and keeps the badges shown on a profile in a static
 * list. Instance fields are public and also have setters and getters. Because the badge list is
 * static, every UserRepository shares one list, and each new UserRepository replaces it with an
 * empty one, dropping any badges added earlier. The nested UserBadgeInfo carries one badge's
 * index, status, achieve time and value.
 */
package com.valsavik.pyxis.heimdall_release.repository;

import java.io.Serializable;
import java.util.ArrayList;

// 유저 대이터 Repository
public class UserRepository implements Serializable
{
    public int mUid;
    public String mEmail;
    public String mNickName;
    public int mProfileId;
    public String mProfileStatement;
    public int mProfileOpenStatus;
    public String mProfileImageUrl;
    public int mCurrentCoordinateId;
    public UserBadgeInfo mUserBadgeInfo;
    /**
     * Static, so Java serialization of a UserRepository leaves it out; it stays null until the
     * first constructor call.
     */
    public static ArrayList<UserBadgeInfo> mProfileBadgeList = null;

    public UserRepository()
    {
        // Runs on every construction, not just the first, so creating another user object empties
        // the shared badge list for all holders.
        mProfileBadgeList = new ArrayList<UserBadgeInfo>();
    }

    public void setUid(int uid)
    {
        mUid = uid;
    }

    public void setEmail(String email)
    {
        mEmail = email;
    }

    public void setNickName(String name)
    {
        mNickName = name;
    }

    public void setProfileId(int profileId) { mProfileId = profileId; }

    public void setProfileStatement(String profileStatement)
    {
        mProfileStatement = profileStatement;
    }

    public void setProfileOpenStatus(int profileOpenStatus)
    {
        mProfileOpenStatus = profileOpenStatus;
    }

    public void setProfileImageUrl(String imageUrl) { mProfileImageUrl = imageUrl; }

    public void setCurrentCoordinateId(int coordinateId) { mCurrentCoordinateId = coordinateId; }

    /**
     * Skips a badge that is already in the list. UserBadgeInfo does not override equals, so
     * contains compares identity, and two distinct objects with equal fields are both added.
     * Calling this before any UserRepository exists throws NullPointerException.
     */
    public static void addProfileBadgeInfo(UserBadgeInfo userBadgeInfo)
    {
        if(!mProfileBadgeList.contains(userBadgeInfo))
        {
            mProfileBadgeList.add(userBadgeInfo);
        }
    }

    /**
     * Although this is an instance method, it clears the static list shared by every
     * UserRepository.
     */
    public void clearProfileBadgeList()
    {
        mProfileBadgeList.clear();
    }

    public int getUid()
    {
        return mUid;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public String getNickName()
    {
        return mNickName;
    }

    public int getProfileId() { return mProfileId; }

    public String getProfileStatement()
    {
        return mProfileStatement;
    }

    public int getProfileOpenStatus()
    {
        return mProfileOpenStatus;
    }

    public String getProfileImageUrl()
    {
        return mProfileImageUrl;
    }

    public int getCurrentCoordinateId()
    {
        return mCurrentCoordinateId;
    }

    /**
     * Returns null when the index is at or past the end, for example index 3 with three badges; a
     * negative index is not caught, and ArrayList.get throws IndexOutOfBoundsException.
     */
    public UserBadgeInfo getProfileBadgeInfo(int index)
    {
        if(mProfileBadgeList.size() <= index)
        {
            return null;
        }
        else
        {
            return mProfileBadgeList.get(index);
        }
    }

    public static ArrayList<UserBadgeInfo> getProfileBadgeList() {return mProfileBadgeList; }
    // 내부 클래스 안에 배지 변수를 저장하는 클래스
    public static class UserBadgeInfo implements Serializable
    {
        public int mBadgeIndex;
        public int mBadgeStatus;
        public int mBadgeAchieveTime;
        public int mBadgeAchieveValue;

        public void setBadgeIndex(int badgeIndex) {mBadgeIndex = badgeIndex; }

        public void setBadgeStatus(int badgeStatus) {mBadgeStatus = badgeStatus; }

        public void setBadgeAchieveTime(int badgeAchieveTime) {mBadgeAchieveTime = badgeAchieveTime; }

        public void setBadgeAchieveValue(int badgeAchieveValue) {mBadgeAchieveValue = badgeAchieveValue; }

        public int getBadgeIndex() {return mBadgeIndex; }

        public int getBadgeStatus() {return mBadgeStatus; }

        public int getBadgeAchieveTime() {return mBadgeAchieveTime; }

        public int getBadgeAchieveValue() { return mBadgeAchieveValue; }

        /**
         * Returns this same object, not a copy.
         */
        public UserBadgeInfo getUserBadgeInfo()
        {
            return this;
        }
    }
}
