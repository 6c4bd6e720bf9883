/*
 * Parses the JSON body of a push message into a GcmMessageRepository and keeps display strings for
 * the resulting notification in its own fields. doJsonParse picks a branch by the type string and
 * sets mRepositoryType to 1 through 6 for request, accept, uploaded, badge, event and system; any
 * other type returns a repository left at its defaults. The getters build notification titles and
 * texts from fields set by the last parse plus string resources, so they only make sense after
 * doJsonParse has run for the matching type. Badge indices become localized names through
 * loadBadgeName, whose result is stored both in a field and in the repository.
 */
package com.valsavik.pyxis.heimdall_release.gcm;

import android.content.Context;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.repository.GcmMessageRepository;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;

import org.json.JSONObject;

public class ParseManager 
{
    /**
     * Used to load string resources; the getters dereference it without a null check, while
     * loadBadgeName checks it first.
     */
    private Context mContext;

    /**
     * Set by the request, accept and uploaded branches from the payload's "title", but read only
     * by getRequestDescription.
     */
    private String mTitle;
    private String mVideoRequestName;
    private String mVideoAccepterName;

    private String mVideoUploaderName;

    private String mBadgeName;
    /**
     * Stays 0 until a badge payload has been parsed.
     */
    private int mBadgeIndex;

    /**
     * Set only for "dup_loggedin" system messages; otherwise these two stay null.
     */
    private String mSystemTitle;
    private String mSystemMessage;

    public ParseManager(Context context)
    {
        mContext = context;
    }

    /**
     * Returns null when either argument is null or when anything in the parse throws; otherwise
     * returns a repository filled for the matching type. Fields of this parser assigned before a
     * failure remain set even though null is returned.
     */
    public GcmMessageRepository doJsonParse(String type, String message)
    {
        if(type == null || message == null)
        {
            LogManager.error("GCM title or message is null..");
            return null;
        }

        GcmMessageRepository repository = new GcmMessageRepository();
        try
        {
            // Logs the full payload and type at error level on every call.
            LogManager.error("### Array : " + message + " #### title : " + type);

            // Throws when the body is not a JSON object, which the catch below turns into a null
            // result.
            JSONObject object = new JSONObject(message);

            // Type matching is exact and case-sensitive, e.g. "Request" matches no branch and
            // yields an empty repository of type 0.
            if (type.equals("request"))
            {
                // getString and getInt throw when a key is missing, so a request lacking e.g.
                // "video_request_tag" aborts the whole parse and returns null.
                mTitle = object.getString("title");
                mVideoRequestName = object.getString("video_requester_name");

                repository.mRepositoryType = 1;
                // Request payloads carry their id under "id", while accept and uploaded payloads
                // use "video_request_id".
                repository.mVideoRequestId = object.getInt("id");
                repository.mVideoRequestTitle = object.getString("title");
                repository.mVideoRequestDescription = object.getString("video_request_description");
                repository.mVideoRequestTag = object.getString("video_request_tag");
                repository.mVideoRequestLatitude = object.getDouble("video_request_latitude");
                repository.mVideoRequestLongitude = object.getDouble("video_request_longitude");
                repository.mVideoRequestPlace = object.getString("video_request_place");
                repository.mVideoRequestAddress = object.getString("video_request_address");
                repository.mVideoRequesterName = object.getString("video_requester_name");
                repository.mVideoRequesterProfileImageUrl = object.getString("video_requester_profile_image_url");
                repository.mVideoRequestStartTime = object.getInt("video_request_start_time");
                repository.mVideoRequestEndTime = object.getInt("video_request_end_time");
                repository.mVideoRequestTimeOffset = object.getInt("video_request_time_offset");

            }
            else if (type.equals("accept"))
            {
                mTitle = object.getString("title");
                mVideoAccepterName = object.getString("video_accepter_name");

                repository.mRepositoryType = 2;
                repository.mVideoRequestId = object.getInt("video_request_id");
                repository.mVideoRequestTitle = object.getString("title");
                repository.mVideoAccepterName = object.getString("video_accepter_name");
                repository.mVideoAccepterProfileImageUrl = object.getString("video_accepter_profile_image_url");
                // MessagingService checks this status and posts accept notifications only for the
                // value 1 while the news preference is on.
                repository.mVideoAcceptStatus = object.getInt("video_accept_status");

            }
            else if (type.equals("uploaded"))
            {
                mTitle = object.getString("title");
                mVideoUploaderName = object.getString("video_uploader_name");

                repository.mRepositoryType = 3;

                repository.mVideoRequestId = object.getInt("video_request_id");
                repository.mVideoRequestTitle = object.getString("title");
                repository.mVideoUploaderName = object.getString("video_uploader_name");
                repository.mVideoUploaderProfileImageUrl = object.getString("video_uploader_profile_image_url");

            }
            else if (type.equals("badge"))
            {
                // The same "badge_index" value is read twice: once here for the name lookup and
                // again below for the repository.
                mBadgeIndex = object.getInt("badge_index");

                // Must run before mBadgeName is copied into the repository a few lines down,
                // otherwise a stale or null name would be stored.
                loadBadgeName(mBadgeIndex);

                repository.mRepositoryType = 4;

                repository.mBadgeIndex = object.getInt("badge_index");
                repository.mBadgeAchieveTime = object.getInt("badge_achieve_time");
                repository.mBadgeType = object.getString("badge_type");
                repository.mBadgeName = mBadgeName;

            }
            else if (type.equals("event"))
            {
                // Event payloads set no display fields here, so on a fresh parser the getters
                // would return null or "[null]" strings for this message.
                repository.mRepositoryType = 5;
                repository.mEventId = object.getInt("id");
                repository.mEventTitle = object.getString("title");
                repository.mEventDescription = object.getString("event_description");
                repository.mEventThumbUrl = object.getString("event_thumb_url");
                repository.mEventViewCount = object.getInt("event_view_count");
                repository.mEventShootingTime = object.getInt("event_shooting_time");
                repository.mEventLatitude = object.getDouble("event_latitude");
                repository.mEventLongitude = object.getDouble("event_longitude");
                repository.mEventAddress = object.getString("event_address");
                repository.mEventPlace = object.getString("event_place");
            }
            else if (type.equals("system"))
            {
                repository.mRepositoryType = 6;
                repository.mSystemTitle = object.getString("title");
                repository.mSystemType = object.getString("type");
                repository.mSystemDescription = object.getString("description");

                // Only "dup_loggedin" gets localized title and message strings; the payload's own
                // "title" and "description" are stored in the repository but never used for the
                // notification text.
                if (repository.mSystemType.equals("dup_loggedin"))
                {
                    mSystemTitle = mContext.getResources().getString(R.string.gcm_duplicated_login_title);
                    mSystemMessage = mContext.getResources().getString(R.string.gcm_duplicated_login_message);
                }
            }
        }
        catch(Exception e)
        {
            LogManager.error("GCM parse error ");
            return null;
        }

        return repository;
    }

    /**
     * Maps an index to a localized badge name: 0 is all-clear and 1 to 8 are the classification
     * badges. From 11 upward, the tens digit is the level and the ones digit picks the kind (2
     * upload, 3 view, 4 take good, 5 event video, 6 give good, 7 active user, 8 video request),
     * e.g. 23 is video view level 2. A ones digit of 1 selects a join badge instead: 11 start, 21
     * facebook, 31 instagram, 41 google, 51 sns master.
     */
    private void loadBadgeName(int badgeIndex)
    {
        // With no context the previous mBadgeName is kept, which is null on a fresh parser, so the
        // repository would get a null name.
        if(mContext == null)
            return;

        switch (badgeIndex)
        {
            case 0:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_all_clear_text);
                break;

            case 1:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_classification_1st_text);
                break;

            case 2:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_classification_2nd_text);
                break;

            case 3:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_classification_3rd_text);
                break;

            case 4:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_classification_4th_text);
                break;

            case 5:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_classification_5th_text);
                break;

            case 6:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_classification_6th_text);
                break;

            case 7:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_classification_7th_text);
                break;

            case 8:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_classification_8th_text);
                break;

            case 11:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_join_start_text);
                break;

            case 12:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_upload_lv1_text);
                break;

            case 13:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_view_lv1_text);
                break;

            case 14:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_take_good_lv1_text);
                break;

            case 15:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_event_video_lv1_text);
                break;

            case 16:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_give_good_lv1_text);
                break;

            case 17:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_active_user_lv1_text);
                break;

            case 18:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_request_lv1_text);
                break;

            case 21:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_join_facebook_start_text);
                break;

            case 22:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_upload_lv2_text);
                break;

            case 23:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_view_lv2_text);
                break;

            case 24:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_take_good_lv2_text);
                break;

            case 25:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_event_video_lv2_text);
                break;

            case 26:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_give_good_lv2_text);
                break;

            case 27:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_active_user_lv2_text);
                break;

            case 28:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_request_lv2_text);
                break;

            case 31:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_join_instagram_start_text);
                break;

            case 32:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_upload_lv3_text);
                break;

            case 33:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_view_lv3_text);
                break;

            case 34:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_take_good_lv3_text);
                break;

            case 35:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_event_video_lv3_text);
                break;

            case 36:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_give_good_lv3_text);
                break;

            case 37:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_active_user_lv3_text);
                break;

            case 38:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_request_lv3_text);
                break;

            case 41:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_join_google_start_text);
                break;

            case 42:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_upload_lv4_text);
                break;

            case 43:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_view_lv4_text);
                break;

            case 44:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_take_good_lv4_text);
                break;

            case 45:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_event_video_lv4_text);
                break;

            case 46:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_give_good_lv4_text);
                break;

            case 47:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_active_user_lv4_text);
                break;

            case 48:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_request_lv4_text);
                break;

            case 51:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_join_sns_master_text);
                break;

            case 52:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_upload_lv5_text);
                break;

            case 53:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_view_lv5_text);
                break;

            case 54:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_take_good_lv5_text);
                break;

            case 55:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_event_video_lv5_text);
                break;

            case 56:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_give_good_lv5_text);
                break;

            case 57:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_active_user_lv5_text);
                break;

            case 58:
                mBadgeName = mContext.getResources().getString(R.string.profile_badge_management_badge_video_request_lv5_text);
                break;

            default :
                // Any index not listed, such as 9, 10, 19, 59 or a negative value, gets the
                // literal "none", which is not localized.
                mBadgeName = "none";
                break;
        }

        LogManager.error("### index : " + badgeIndex + " BadgeName : " + mBadgeName);
    }

    /**
     * Wraps the requester name in brackets and appends the resource text, e.g. name "abc" gives
     * "[abc]" followed by that text; without a prior request parse, string concatenation produces
     * "[null]".
     */
    public String getRequestName()
    {
        return "[" + mVideoRequestName + "]" + mContext.getResources().getString(R.string.gcm_request_message);
    }

    /**
     * Returns the payload "title" from the last request, accept or uploaded parse, not the request
     * description.
     */
    public String getRequestDescription()
    {
        return mTitle;
    }

    /**
     * Same bracket format as getRequestName but with the accepter name and the accept resource
     * text.
     */
    public String getAcceptName()
    {
        return "[" + mVideoAccepterName + "]" + mContext.getResources().getString(R.string.gcm_accept_message);
    }


    /**
     * Returns null regardless of what was parsed.
     */
    public String getAcceptTitle()
    {
        return null;
    }

    /**
     * Same bracket format with the uploader name and the upload resource text.
     */
    public String getUploadName()
    {
        return "[" + mVideoUploaderName + "]" + mContext.getResources().getString(R.string.gcm_request_upload_message);
    }

    /**
     * Returns null regardless of what was parsed.
     */
    public String getUploadTitle()
    {
        return null;
    }

    /**
     * A fixed resource string, independent of the parsed badge.
     */
    public String getBadgeTitle()
    {
        return mContext.getResources().getString(R.string.gcm_badge_message);
    }

    /**
     * The localized badge name, "none" for an unlisted index, or null if no badge was parsed or
     * the context was null.
     */
    public String getBadgeDescription()
    {
        return mBadgeName;
    }

    /**
     * Returns the index from the last badge payload, or 0 if none was parsed.
     */
    public int getBadgeIndex()
    {
        return mBadgeIndex;
    }

    public String getSystemTitle()
    {
        // Non-null only after a "dup_loggedin" system message was parsed.
        return mSystemTitle;
    }

    public String getSystemMessage()
    {
        // Non-null only after a "dup_loggedin" system message was parsed.
        return mSystemMessage;
    }
}
