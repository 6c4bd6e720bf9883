/*
 * Sends account requests to the server and keeps up to three active areas and a profile
 * description in preferences. Each request method checks its arguments, fills a request object and
 * hands it to an HttpClient class. In that class's response callback it calls either the matching
 * AccountListener completion method or sendError. Invalid arguments only log an error and produce
 * no listener callback. The listener must be set before any request, since success paths call it
 * directly while sendError checks for null. Active areas use slots 1 to 3, with the coordinate
 * text "999.000000" marking an unset location and area names stored as "admin:local".
 */
package com.valsavik.pyxis.heimdall_release.account;

import android.content.Context;

import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientActivityAreaQuery;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientCoordinateUpdate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientLogout;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientOpinionSendCreate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientProfileStatementUpdate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientWithdrawOAuthRequestQuery;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientWithdrawRequestQuery;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class AccountUtil {
    /**
     * Receives the results of every request; public and also set through setAccountListener.
     */
    public AccountListener mListener;

    /**
     * The context argument is not used.
     */
    public AccountUtil(Context context) {
    }

    public void setAccountListener(AccountListener listener) {
        mListener = listener;
    }

    /**
     * Writes one slot under four keys ending in its number, e.g. index 2 with area "A:B" stores
     * user_area_latitude_2, user_area_longitude_2, user_area_location_2 as "A:B" unsplit, and
     * user_area_id_2. An index outside 1 to 3, a null or empty coordinate, or a null area only
     * logs an error and leaves stored values unchanged.
     */
    public void saveActiveAreaData(int index, String lat, String lng, String area, String id) {
        if (1 <= index && index <= 3
                && lat != null && !lat.equals("")
                && lng != null && !lng.equals("")
                && area != null) {
            PreferenceManager.setString("user_area_latitude_" + index, lat);
            PreferenceManager.setString("user_area_longitude_" + index, lng);
            PreferenceManager.setString("user_area_location_" + index, area);
            PreferenceManager.setString("user_area_id_" + index, id);
        } else {
            LogManager.error("Parameters is null or invalid");
        }
    }

    /**
     * Rebuilds the locally saved slots 1 to 3 in order, returning zero to three items whose index
     * is the slot number. A slot is left out when either coordinate holds the sentinel, when area
     * or id is empty, or when the area does not split on ':' into exactly two non-empty parts.
     */
    public ArrayList<ActiveAreaItem> createActiveAreaList() {
        ArrayList<ActiveAreaItem> activeAreaList = new ArrayList<ActiveAreaItem>();

        for (int i = 0; i < 3; i++) {
            // Missing keys default to the sentinel coordinate and empty strings, so a never-saved
            // slot fails the check below.
            String lat = PreferenceManager.getString("user_area_latitude_" + (i + 1), "999.000000");
            String lng = PreferenceManager.getString("user_area_longitude_" + (i + 1), "999.000000");
            String area = PreferenceManager.getString("user_area_location_" + (i + 1), "");
            String id = PreferenceManager.getString("user_area_id_" + (i + 1), "");

            if (lat.equals("999.000000")
                    || lng.equals("999.000000")
                    || area.equals("")
                    || id.equals("")) {

            } else {
                // Examples: "A:B" gives admin "A" and local "B"; "A" gives one part and is
                // dropped; "A:B:C" gives three parts and is dropped; "A:" also gives one part
                // because split discards trailing empty strings; ":B" gives an empty admin part
                // and is dropped.
                String[] areas = area.split(":");
                String adminArea = 1 <= areas.length ? areas[0] : null;
                String localArea = 2 <= areas.length ? areas[1] : null;

                if (areas.length == 2
                        && adminArea != null && !adminArea.equals("")
                        && localArea != null && !localArea.equals("")
                        && id != null && !id.equals("")) {
                    ActiveAreaItem activeArea = new ActiveAreaItem();

                    activeArea.setLatitude(lat);
                    activeArea.setLongitude(lng);
                    activeArea.setAdminArea(adminArea);
                    activeArea.setLocalArea(localArea);
                    activeArea.setIndex(i + 1);
                    activeArea.setId(id);

                    activeAreaList.add(activeArea);
                }
            }
        }

        return activeAreaList;
    }

    /**
     * Fetches active areas from the server and always passes exactly three items, slots 1 to 3, to
     * onQueryActiveAreaComplete, unlike createActiveAreaList, which drops unset slots. The result
     * is not written to preferences here.
     */
    public void queryActiveArea() {
        HttpClientActivityAreaQuery httpClientActivityAreaQuery = new HttpClientActivityAreaQuery(new HttpClientActivityAreaQuery.OnProcessActivityAreaQueryResponse() {
            @Override
            public void onResult(int httpCode, HttpClientActivityAreaQuery.ActivityAreaQueryResponse standardOutputData) {
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    // HTTP 200 alone is not success: the body's result.code must also be 0.
                    if (standardOutputData.result.code == 0) {
                        LogManager.debug("Http Result Code is Success.");

                        ArrayList<ActiveAreaItem> activeAreaList = new ArrayList<ActiveAreaItem>();

                        for (int i = 0; i < 3; i++) {
                            // Defaults used when the server gives no entry or no coordinate for
                            // the slot, matching the unset values createActiveAreaList checks for.
                            String lat = "999.000000";
                            String lng = "999.000000";
                            String adminArea = "";
                            String localArea = "";
                            String id = "";

                            if (standardOutputData.activity != null
                                    && standardOutputData.activity[i] != null) {
                                // Coordinates and names are copied only when coordinate_status is
                                // 1; any other status keeps the defaults, while the id below is
                                // still taken from the entry.
                                if (standardOutputData.activity[i].coordinate_status == 1) {
                                    // Appending "" uses Java's default double formatting, so 37.5
                                    // becomes "37.5" rather than a fixed six-decimal string.
                                    lat = standardOutputData.activity[i].coordinate_latitude + "";
                                    lng = standardOutputData.activity[i].coordinate_longitude + "";
                                    adminArea = standardOutputData.activity[i].coordinate_address;
                                    localArea = standardOutputData.activity[i].coordinate_place;
                                }

                                id = standardOutputData.activity[i].id + "";
                            }

                            ActiveAreaItem activeArea = new ActiveAreaItem();
                            activeArea.setLatitude(lat);
                            activeArea.setLongitude(lng);
                            activeArea.setAdminArea(adminArea);
                            activeArea.setLocalArea(localArea);
                            activeArea.setIndex(i + 1);
                            activeArea.setId(id);

                            activeAreaList.add(activeArea);
                        }

                        mListener.onQueryActiveAreaComplete(activeAreaList);
                    } else {
                        // Every failure reaches the listener as code 404; the actual HTTP and
                        // result codes appear only in the log message.
                        sendError(404, "Http Result Code is failed.. httpCode : " + httpCode + " resultCode : " + standardOutputData.result.code);
                    }
                } else {
                    sendError(404, "Http Code is failed.. httpCode : " + httpCode);
                }
            }
        });

        // A false return from request() is reported as error 404 at once.
        if (httpClientActivityAreaQuery.request()) {
            LogManager.debug("HttpClientActivityAreaQuery Request is success.");
        } else {
            sendError(404, "HttpClientActivityAreaQuery Request is failed");
        }
    }

    /**
     * Sends one slot's area to the server. A null or empty id or coordinate, an index outside 1 to
     * 3, or a null area only logs an error. Non-numeric id or coordinate text makes
     * Integer.parseInt or Double.parseDouble throw NumberFormatException to the caller before
     * anything is sent.
     */
    public void requestUpdateActiveArea(String id, int index, String lat, String lng, String area) {
        if (id == null || id.equals("")
                || !(1 <= index && index <= 3)
                || lat == null || lat.equals("")
                || lng == null || lng.equals("")
                || area == null) {
            LogManager.error("Parameter is null or invalid");
        } else {
            // Unlike createActiveAreaList, an area of another shape is still sent: "A" sends
            // address "A" and an empty place, "" sends two empty strings, and "A:B:C" sends "A"
            // and "B".
            String[] areas = area.split(":");
            String adminArea = 1 <= areas.length ? areas[0] : "";
            String localArea = 2 <= areas.length ? areas[1] : "";

            HttpClientCoordinateUpdate.CoordinateUpdateRequest mRequestArg = new HttpClientCoordinateUpdate.CoordinateUpdateRequest();
            mRequestArg.id = Integer.parseInt(id);
            mRequestArg.coordinate_latitude = Double.parseDouble(lat);
            mRequestArg.coordinate_longitude = Double.parseDouble(lng);
            mRequestArg.coordinate_address = adminArea;
            mRequestArg.coordinate_place = localArea;

            // The text comparison means only the exact sentinel "999.000000" for both coordinates
            // marks the slot cleared with status 0; any other value, including one coordinate at
            // the sentinel, sends status 1.
            if (lat.equals("999.000000") && lng.equals("999.000000")) {
                mRequestArg.coordinate_status = 0;
            } else {
                mRequestArg.coordinate_status = 1;
            }

            HttpClientCoordinateUpdate httpClientCoordinateUpdate = new HttpClientCoordinateUpdate(mRequestArg, new HttpClientCoordinateUpdate.OnProcessCoordinateUpdateResponse() {
                @Override
                public void onResult(int httpCode, HttpClientCoordinateUpdate.CoordinateUpdateResponse standardOutputData) {
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        if (standardOutputData.result.code == 0) {
                            LogManager.debug("Http Result Code is Success.");

                            mListener.onUpdateActiveAreaComplete();
                        } else {
                            sendError(404, "Http Result Code is failed.. httpCode : " + httpCode + " resultCode : " + standardOutputData.result.code);
                        }
                    } else {
                        sendError(404, "Http Code is failed.. httpCode : " + httpCode);
                    }
                }
            });

            if (httpClientCoordinateUpdate.request()) {
                LogManager.debug("HttpClientCoordinateUpdate Request is success.");
            } else {
                sendError(404, "HttpClientCoordinateUpdate Request is failed");
            }
        }
    }

    /**
     * Stores the description and user id locally under fixed keys, replacing any previous pair; id
     * 0 or null text only logs an error. Nothing is sent to the server.
     */
    public void saveDescription(int id, String text) {
        if (id == 0 || text == null) {
            LogManager.error("Parameter is null");
        } else {
            PreferenceManager.setString("user_desc_desc", text);
            PreferenceManager.setInt("user_desc_id", id);
        }
    }

    /**
     * Sends the description to the server without saving it locally; the same id 0 or null text
     * check as saveDescription applies.
     */
    public void updateDescription(int id, String text) {
        if (id == 0 || text == null) {
            LogManager.error("Parameter is null");
        } else {
            HttpClientProfileStatementUpdate.ProfileStatementUpdateRequest mRequestArg = new HttpClientProfileStatementUpdate.ProfileStatementUpdateRequest();
            mRequestArg.id = id;
            mRequestArg.profile_statement = text;

            HttpClientProfileStatementUpdate httpClientProfileStatementUpdate = new HttpClientProfileStatementUpdate(mRequestArg, new HttpClientProfileStatementUpdate.OnProcessProfileStatementUpdateResponse() {
                @Override
                public void onResult(int httpCode, HttpClientProfileStatementUpdate.ProfileStatementUpdateResponse standardOutputData) {
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        if (standardOutputData.result.code == 0) {
                            LogManager.debug("Http Result Code is Success.");

                            mListener.onUpdateDescriptionComplete();
                        } else {
                            sendError(404, "Http Result Code is failed.. httpCode : " + httpCode + " resultCode : " + standardOutputData.result.code);
                        }
                    } else {
                        sendError(404, "Http Code is failed.. httpCode : " + httpCode);
                    }
                }
            });

            if (httpClientProfileStatementUpdate.request()) {
                LogManager.debug("httpClientProfileStatementUpdate Request is success.");
            } else {
                sendError(404, "httpClientProfileStatementUpdate Request is failed");
            }
        }
    }

    /**
     * Takes no arguments and clears no local data; the listener hears onRequestLogoutComplete or
     * an error.
     */
    public void requestLogOut() {
        HttpClientLogout httpClientLogout = new HttpClientLogout(new HttpClientLogout.OnProcessLogoutResponse() {
            @Override
            public void onResult(int httpCode, HttpClientLogout.LogoutResponse standardOutputData) {
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    if (standardOutputData.result.code == 0) {
                        LogManager.debug("Http Result Code is Success.");

                        mListener.onRequestLogoutComplete();
                    } else {
                        sendError(404, "Http Result Code is failed.. httpCode : " + httpCode + " resultCode : " + standardOutputData.result.code);
                    }
                } else {
                    sendError(404, "Http Code is failed.. httpCode : " + httpCode);
                }
            }
        });

        if (httpClientLogout.request()) {
            LogManager.debug("HttpClientLogout Request is success.");
        } else {
            sendError(404, "HttpClientLogout Request is failed");
        }
    }

    /**
     * Both title and text must be non-empty before the opinion is sent.
     */
    public void requestOpinion(String title, String text) {
        if (title == null || title.equals("") || text == null || text.equals("")) {
            LogManager.error("Parameter is null or invalid");
        } else {
            HttpClientOpinionSendCreate.OpinionSendCreateRequest mRequestArg = new HttpClientOpinionSendCreate.OpinionSendCreateRequest();
            mRequestArg.title = title;
            mRequestArg.opinion_description = text;

            HttpClientOpinionSendCreate httpClientOpinionSendCreate = new HttpClientOpinionSendCreate(mRequestArg, new HttpClientOpinionSendCreate.OnProcessOpinionSendCreateResponse() {
                @Override
                public void onResult(int httpCode, HttpClientOpinionSendCreate.OpinionSendCreateResponse standardOutputData) {
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        if (standardOutputData.result.code == 0) {
                            LogManager.debug("Http Result Code is Success.");

                            mListener.onRequestOpinionComplete();
                        } else {
                            sendError(404, "Http Result Code is failed.. httpCode : " + httpCode + " resultCode : " + standardOutputData.result.code);
                        }
                    } else {
                        sendError(404, "Http Code is failed.. httpCode : " + httpCode);
                    }
                }
            });

            if (httpClientOpinionSendCreate.request()) {
                LogManager.debug("HttpClientOpinionSendCreate Request is success.");
            } else {
                sendError(404, "HttpClientOpinionSendCreate Request is failed");
            }
        }
    }

    /**
     * Server result code 106 is passed to onError unchanged, while every other failure becomes
     * 404, so the listener can tell that one case apart.
     */
    public void requestWithdraw(String mail, String pass) {
        if (mail == null || mail.equals("") || pass == null || pass.equals("")) {
            LogManager.error("Parameter is null or invalid");
        } else {
            HttpClientWithdrawRequestQuery.WithdrawRequestQueryRequest mRequestArg = new HttpClientWithdrawRequestQuery.WithdrawRequestQueryRequest();
            mRequestArg.mail = mail;
            mRequestArg.pass = pass;


            HttpClientWithdrawRequestQuery httpClientWithdrawRequestQuery = new HttpClientWithdrawRequestQuery(mRequestArg, new HttpClientWithdrawRequestQuery.OnProcessWithdrawRequestQueryResponse() {
                @Override
                public void onResult(int httpCode, HttpClientWithdrawRequestQuery.WithdrawRequestQueryResponse standardOutputData) {
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        if (standardOutputData.result.code == 0) {
                            LogManager.debug("Http Result Code is Success.");

                            mListener.onRequestWithdrawComplete();
                        } else if (standardOutputData.result.code == 106) {
                            sendError(106, "Http Result Code is failed.. httpCode : " + httpCode + " resultCode : " + standardOutputData.result.code);
                        } else {
                            sendError(404, "Http Result Code is failed.. httpCode : " + httpCode + " resultCode : " + standardOutputData.result.code);
                        }
                    } else {
                        sendError(404, "Http Code is failed.. httpCode : " + httpCode);
                    }
                }
            });

            if (httpClientWithdrawRequestQuery.request()) {
                LogManager.debug("HttpClientWithdrawRequestQuery Request is success.");
            } else {
                sendError(404, "HttpClientWithdrawRequestQuery Request is failed");
            }
        }
    }

    /**
     * Same result handling as requestWithdraw, including code 106, and the same
     * onRequestWithdrawComplete on success, so the listener cannot tell which kind of withdrawal
     * finished.
     */
    public void requestOauthWithdraw(String mail, String platform) {
        if (mail == null || mail.equals("") || platform == null || platform.equals("")) {
            LogManager.error("Parameter is null or invalid");
        } else {

            HttpClientWithdrawOAuthRequestQuery.WithdrawOauthRequestQueryRequest mRequestArg = new HttpClientWithdrawOAuthRequestQuery.WithdrawOauthRequestQueryRequest();
            mRequestArg.mail        = mail;
            mRequestArg.platform    = platform;

            HttpClientWithdrawOAuthRequestQuery httpClientWithdrawOAuthRequestQuery = new HttpClientWithdrawOAuthRequestQuery(mRequestArg, new HttpClientWithdrawOAuthRequestQuery.OnProcessWithdrawOauthRequestQueryResponse() {

                @Override
                public void onResult(int httpCode, HttpClientWithdrawOAuthRequestQuery.WithdrawOauthRequestQueryResponse standardOutputData) {
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        if (standardOutputData.result.code == 0) {
                            LogManager.debug("Http Result Code is Success.");

                            mListener.onRequestWithdrawComplete();
                        } else if (standardOutputData.result.code == 106) {
                            sendError(106, "Http Result Code is failed.. httpCode : " + httpCode + " resultCode : " + standardOutputData.result.code);
                        } else {
                            sendError(404, "Http Result Code is failed.. httpCode : " + httpCode + " resultCode : " + standardOutputData.result.code);
                        }
                    } else {
                        sendError(404, "Http Code is failed.. httpCode : " + httpCode);
                    }
                }
            });

            if (httpClientWithdrawOAuthRequestQuery.request()) {
                LogManager.debug("HttpClientWithdrawRequestQuery Request is success.");
            } else {
                sendError(404, "HttpClientWithdrawRequestQuery Request is failed");
            }
        }
    }


    /**
     * Logs the code and message, then forwards only the code; with no listener set the error is
     * only logged.
     */
    private void sendError(int errorCode, String errorMessage) {
        LogManager.error("code : " + errorCode + ", status : " + errorMessage);

        if (mListener != null) {
            mListener.onError(errorCode);
        }
    }
}
