/*
 * Holds the details of an OAuth sign-in to be registered: a flag string, email, user id, platform
 * code and access token, each stored as given and written out with Java serialization along with
 * the rest of the object.
 */
package com.valsavik.pyxis.heimdall_release.repository;

import java.io.Serializable;

public class RegisterOauthRepository implements Serializable
{
    /**
     * A String rather than a boolean, so callers compare its text, and when unset it is null.
     */
    private String mNeedOauthRegister;
    private String mOauthEmail;
    private String mOauthUserId;
    /**
     * An int platform code with no range check; when unset it reads as 0.
     */
    private int mOauthPlatform;
    private String mOauthAccessToken;

    public void setNeedOauthRegister(String needOauthRegister) { mNeedOauthRegister = needOauthRegister; }

    public void setOauthEmail(String oauthEmail)
    {
        mOauthEmail = oauthEmail;
    }

    public void setOauthUserId(String oauthUserId) { mOauthUserId = oauthUserId; }

    public void setOauthPlatform(int oauthPlatform) { mOauthPlatform = oauthPlatform; }

    public void setOauthAccessToken(String oauthAccessToken) { mOauthAccessToken = oauthAccessToken; }

    public String getNeedOauthRegister() { return mNeedOauthRegister; }

    public String getOauthEmail()
    {
        return mOauthEmail;
    }

    public String getOauthUserId() { return mOauthUserId; }

    public int getOauthPlatform() { return mOauthPlatform; }

    public String getOauthAccessToken() { return mOauthAccessToken; }
}
