// Stand-in for the Kakao SDK (a sign-in service; not served): the signed-in user.
package com.kakao.usermgmt.response.model;

public class UserProfile {
    private final long mId;
    private final String mNickname;

    public UserProfile(long id, String nickname) {
        mId = id;
        mNickname = nickname;
    }

    public long getId() {
        return mId;
    }

    public String getNickname() {
        return mNickname;
    }
}
