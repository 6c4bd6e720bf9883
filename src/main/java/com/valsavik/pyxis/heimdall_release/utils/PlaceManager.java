/*
 * Resolves places and coordinates for a PlaceListener: text autocomplete through the Filter, place
 * lookups by ID through a GoogleApiClient, and HTTP requests to the maps web services from a
 * background task. getLocationByID ends in onResult, which decides whether to keep the place name
 * and then starts a "geocode" PlaceSearchTask; that task's onPostExecute delivers coordinates,
 * address, name and time through sendLocation. A "nearby" task first fetches the local time, then
 * looks up the nearest establishment and feeds its ID back into getLocationByID, so the result
 * arrives through the same onResult path. The current coordinates, mLocationName, mLocationTime
 * and mNearbyFound are shared between these callbacks and the background thread, and are set and
 * cleared in that order.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Filter;
import android.widget.Filterable;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.search.SearchMapItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceManager implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, ResultCallback<PlaceBuffer>, Filterable {
    /**
     * Base for all three web requests; a system property can replace it, otherwise the built-in
     * maps host is used.
     */
    private static final String GOOGLE_API_HOST = System.getProperty("heimdall.google_api", "https://maps.googleapis.com");
    private GoogleApiClient mGoogleClient;
    private PlaceListener mPlaceListener;
    private Context mContext;
    private LatLngBounds mDefaultBounds;
    private String mCurrentLatitude;
    private String mCurrentLongitude;
    private String mLocationName;
    private String mLocationAddress;
    /**
     * Local time in seconds from requestLocationTimezone; it is reset to 0 when a nearby search
     * starts and is sent with every onReceivePlace.
     */
    private long mLocationTime;
    private boolean mInService;
    private boolean mSearchMode;
    /**
     * Volatile because performFiltering sets it on the filter's worker thread and publishResults
     * clears it on the main thread.
     */
    private volatile boolean mSearching;
    private int mGetPlaceMode;
    /**
     * Set by requestNearbyLocation only after it has read a place ID; PlaceSearchTask checks it to
     * decide whether to fall back to a geocode lookup.
     */
    private boolean mNearbyFound;
    private Filter mFilter;

    /**
     * onReceivePlace gets coordinates as 7-decimal strings, and address and name may both be null;
     * onPublishResults gets the filter's values, an ArrayList of SearchMapItem or null, together
     * with its count.
     */
    public interface PlaceListener {
        void onReceivePlace(String latitude, String longitude, String address, String name, long locationTime);
        void onPublishResults(Object list, int count);
    }

    /**
     * With inService false the context must be an AppCompatActivity, because initPlaceManager
     * casts it to one to enable auto-management.
     */
    public PlaceManager(Context context, boolean inService, PlaceListener listener) {
        mInService = inService;
        initPlaceManager(context, listener);
    }

    public PlaceManager(Context context, PlaceListener listener) {
        mInService = false;
        initPlaceManager(context, listener);
    }

    /**
     * Both branches add the same two Places APIs. The service branch has no activity lifecycle to
     * follow, so it calls connect() itself. The activity branch uses enableAutoManage with client
     * id 0 and this object as the failure listener, which lets the library connect and disconnect
     * along with the activity.
     */
    private void initPlaceManager(Context context, PlaceListener listener) {
        mContext = context;
        mPlaceListener = listener;
        if (mInService) {
            mGoogleClient = new GoogleApiClient.Builder(context).addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .addConnectionCallbacks(this)
                    .build();
            mGoogleClient.connect();
        }else{
            mGoogleClient = new GoogleApiClient.Builder(context)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .enableAutoManage((AppCompatActivity)mContext, 0, this)
                    .addConnectionCallbacks(this)
                    .build();
        }
        // Region that getPredictions passes to every autocomplete request to bias its predictions.
        mDefaultBounds = new LatLngBounds(new LatLng(37.39816,-122.180831), new LatLng(37.43061,-121.97209));
        // These stay null until getPlaceByLocation runs, and until then isNearCurrentLocation
        // always answers false.
        mCurrentLatitude = null;
        mCurrentLongitude = null;
        mSearching = false;
        mSearchMode = false;

    }

    /**
     * Read by getPredictions when it sets each item's view type: 0 in search mode, 1 otherwise.
     */
    public void setSearchMode(boolean mode) {
        mSearchMode = mode;
    }

    /**
     * Undoes whichever connection style initPlaceManager chose: a service client is disconnected,
     * an activity client has its auto-management stopped.
     */
    public void stopManage() {
        if (mGoogleClient != null && mContext != null) {
            if (mInService)
                mGoogleClient.disconnect();
            else
                mGoogleClient.stopAutoManage((AppCompatActivity)mContext);
        }
    }

    /**
     * Asynchronous: the PlaceBuffer is delivered to onResult on this object, which continues the
     * chain into a geocode lookup.
     */
    public void getLocationByID(String placeID) {
        if (mGoogleClient != null) {
            mGetPlaceMode = StaticValue.PLACE_MANAGER_BY_ID;
            Places.GeoDataApi.getPlaceById(mGoogleClient, placeID).setResultCallback(this);
        } else {
            LogManager.error("Google client is null");
        }
    }

    /**
     * Sends the given string to the same by-ID lookup as getLocationByID, so its outcome also
     * lands in onResult.
     */
    public void getLocationByTimestamp(String timeStamp){
        if(mGoogleClient != null){
            mGetPlaceMode = StaticValue.PLACE_MANAGER_BY_ID;
            Places.GeoDataApi.getPlaceById(mGoogleClient, timeStamp).setResultCallback(this);
        }else{
            LogManager.error("Google client is null");
        }
    }

    /**
     * Measures the distance in meters between the stored current position and the given point with
     * Location.distanceTo; a distance exactly equal to PLACE_MANAGER_DISTANCE still counts as
     * near.
     */
    private boolean isNearCurrentLocation(double latitude, double longitude){
        boolean isNear = false;
        if(mCurrentLatitude != null && mCurrentLongitude != null){
            Location currentLocation = new Location("currentLocation");
            Location nearbyLocation = new Location("nearbyLocation");

            // The stored strings were formatted with Locale.US, so they always use '.' as the
            // decimal mark and Double.parseDouble accepts them.
            currentLocation.setLatitude(Double.parseDouble(mCurrentLatitude)); //latitude(위도 - y값), Longitude(경도 - x값)
            currentLocation.setLongitude(Double.parseDouble(mCurrentLongitude));

            nearbyLocation.setLatitude(latitude);
            nearbyLocation.setLongitude(longitude);

            double distance = currentLocation.distanceTo(nearbyLocation);

            LogManager.debug("distance : " + distance);

            /* 두 지점간의 좌표가 50m 이하면 같은 위치로 판단 */
            if(distance > StaticValue.PLACE_MANAGER_DISTANCE){
                isNear = false;
            }else{
                isNear = true;
            }
        }else{
            LogManager.error("Current location is null");
        }
        return isNear;
    }

    /**
     * The coordinates are kept rounded to 7 decimals, so "37.4" becomes "37.4000000", and this
     * rounded copy is what onPostExecute reports; the task itself receives the raw strings. The
     * type is matched as "nearby" or "geocode"; other types produce no result in doInBackground. A
     * non-numeric coordinate makes parseDouble throw before anything is stored.
     */
    public void getPlaceByLocation(String latitude, String longitude, String type) {
        if (latitude != null && longitude != null) {
            mGetPlaceMode = StaticValue.PLACE_MANAGER_BY_LOCATION;
            mCurrentLatitude = String.format(Locale.US, "%.7f", Double.parseDouble(latitude));
            mCurrentLongitude = String.format(Locale.US, "%.7f", Double.parseDouble(longitude));

            String[] params = {latitude, longitude, type};
            PlaceSearchTask worker = new PlaceSearchTask();
            worker.execute(params);
        } else {
            LogManager.error("Location is null");
        }
    }

    /**
     * Blocks for up to 60 seconds while it waits for predictions, so it has to run off the main
     * thread, as performFiltering does. It returns null when the client is null or the request
     * fails, and otherwise returns a list that leaves out every prediction whose primary or
     * secondary text is empty.
     */
    public ArrayList<SearchMapItem> getPredictions(CharSequence constraint, boolean searchMode) {
        ArrayList<SearchMapItem> mapList = null;
        if (mGoogleClient != null) {
            AutocompleteFilter filter = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE).build();
            PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi.getAutocompletePredictions(mGoogleClient, constraint.toString(), mDefaultBounds, filter);
            AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);

            Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                LogManager.error("Error : " + status.toString());
                // The buffer must be released on the failure path too, because it is returned even
                // when the status is an error.
                autocompletePredictions.release();
                mapList = null;
            } else {
                Iterator<AutocompletePrediction> prediction = autocompletePredictions.iterator();
                mapList = new ArrayList<SearchMapItem>(autocompletePredictions.getCount());
                while (prediction.hasNext()) {
                    AutocompletePrediction autocompletePrediction = prediction.next();
                    // A null style argument returns the text without character styling, so
                    // toString gives plain text.
                    String locationName = autocompletePrediction.getFullText(null).toString();
                    String adminArea = autocompletePrediction.getSecondaryText(null).toString();
                    String localArea = autocompletePrediction.getPrimaryText(null).toString();
                    if(adminArea.equals("") || localArea.equals("")){
                        LogManager.debug("admin area : " + adminArea + ", local area : " + localArea);
                        /* 행정구역 명이 없으면 skip */
                        continue;
                    }

                    SearchMapItem mapItem = new SearchMapItem();
                    mapItem.setLocationName(locationName);
                    mapItem.setAdminArea(adminArea);
                    mapItem.setLocalArea(localArea);
                    mapItem.setPlaceID(autocompletePrediction.getPlaceId());
                    if (mSearchMode)
                        mapItem.setViewType(0);
                    else
                        mapItem.setViewType(1);
                    mapList.add(mapItem);
                }
                // Released only after the loop, because the items keep just the strings taken from
                // each prediction and the buffer is not needed afterward.
                autocompletePredictions.release();
            }
        } else {
            LogManager.error("Google client is null");
        }
        return mapList;
    }

    @Override
    public Filter getFilter() {
        // One filter for all searches: it runs them one at a time and drops superseded ones.
        if (mFilter == null) mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint, or one that arrives while a search is running, returns empty
                // FilterResults: values null and count 0, which publishResults still passes on to
                // the listener.
                if (constraint != null && !mSearching) {
                    mSearching = true;
                    ArrayList<SearchMapItem> list = getPredictions(constraint, mSearchMode);
                    if (list != null) {
                        results.values = list;
                        results.count = list.size();
                    } else {
                        LogManager.error("Search map list is null");
                    }
                    // Cleared here as well as in publishResults, so the flag drops as soon as the
                    // blocking call returns, before the results are published.
                    mSearching = false;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (mPlaceListener != null)
                    mPlaceListener.onPublishResults(results.values, results.count);
                mSearching = false;
            }
        };
        return mFilter;
    }

    /**
     * Nothing is started on connect; every request is issued on demand by the public lookup
     * methods.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * In activity mode the client stops auto-management, so the failed connection is not retried
     * for the activity.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogManager.error("Error : " + connectionResult);
        if (mGoogleClient != null && !mInService)
            mGoogleClient.stopAutoManage((AppCompatActivity) mContext);
        else
            LogManager.error("Google client is null");
    }

    /**
     * Only the first place in the buffer is used. Its name is kept only when it lies near the
     * stored current position. For example, a place within the distance threshold later reports
     * (geocoded address, place name), and one farther away reports (address, address). The buffer
     * is released on both branches.
     */
    @Override
    public void onResult(@NonNull PlaceBuffer places) {
        if (places.getStatus().isSuccess() && places.getCount() > 0) {
            final Place place = places.get(0);
            LatLng latLng = place.getLatLng();
            String latitude = String.format(Locale.US, "%.7f", latLng.latitude);
            String longitude = String.format(Locale.US, "%.7f", latLng.longitude);
            String address = place.getAddress().toString();
            String placeName = place.getName().toString();

            LogManager.debug("latitude : " + latitude + ", longitude : " + longitude);
            LogManager.debug("address : " + place.getAddress() + ", place name : " + place.getName().toString());

            mLocationAddress = null;
            if(isNearCurrentLocation(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                mLocationName = placeName;
            else
                mLocationName = null; // 장소 이름은 null
            // Starting this geocode pass replaces the stored current coordinates with the place's
            // own, so those are the coordinates the listener receives.
            getPlaceByLocation(latitude, longitude, "geocode");
        } else {
            LogManager.error("Get places is failed");
        }
        places.release();
    }


    /* Request backgrounds */
    private void requestNearbyLocation(String latitude, String longitude){
        // Runs on the task's background thread. It takes the nearest establishment's place_id,
        // marks mNearbyFound and hands the ID to getLocationByID. A non-200 response, or an empty
        // results array, which makes getJSONObject(0) throw JSONException, leaves mNearbyFound
        // false, so the task falls back to geocoding.
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL url;
            // Results are ranked by distance, which makes index 0 the nearest match, and
            // language=ko asks for Korean-language names.
            url = new URL(GOOGLE_API_HOST + "/maps/api/place/nearbysearch/json?location="+latitude+","+longitude+"&rankby=distance&types=point_of_interest|establishment&language=ko&key="+mContext.getResources().getString(R.string.google_api_browser_key));

            connection = (HttpURLConnection)url.openConnection();
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            int resCode = connection.getResponseCode();
            if(resCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuilder output = new StringBuilder();
                // Lines are joined without separators; the JSON parser does not need them.
                while((inputLine = reader.readLine()) != null) {
                    output.append(inputLine);
                }
                String message = output.toString();
                LogManager.debug("message : " + message);
                if(message != null && !message.equals("")) {
                    JSONObject json = new JSONObject(message);
                    JSONArray results = json.getJSONArray("results");
                    JSONObject jsonPlace = results.getJSONObject(0);
                    String placeID = jsonPlace.getString("place_id");
                    LogManager.debug("place id : " + placeID);
                    mNearbyFound = true;
                    getLocationByID(placeID);
                }else{
                    LogManager.error("Message is null or empty");
                }
            }
        } catch (MalformedURLException e) {
            LogManager.error("Error : " + e);
        } catch (IOException e) {
            LogManager.error("Error : " + e);
        } catch (JSONException e){
            LogManager.error("Error : " + e);
        } finally {
            closeConnection(reader, connection);
        }
    }

    /* 여기서 Timestamp return가져옴*/
    private void requestLocationTimezone(String latitude, String longitude){
        // The request sends the current UTC time in seconds, and the local time is that value plus
        // both returned offsets. For example, currentTime 1000000 with rawOffset 32400 and
        // dstOffset 0 gives 1032400. On any failure mLocationTime keeps its earlier value, which
        // is 0 during a nearby search.
        long currentTime = System.currentTimeMillis()/1000L;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL url;
            url = new URL(GOOGLE_API_HOST + "/maps/api/timezone/json?location="+latitude+","+longitude+"&timestamp="+currentTime+"&key="+mContext.getResources().getString(R.string.google_api_browser_key));
            connection = (HttpURLConnection)url.openConnection();
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            int resCode = connection.getResponseCode();
            if(resCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuilder output = new StringBuilder();
                while((inputLine = reader.readLine()) != null) {
                    output.append(inputLine);
                }
                String message = output.toString();
                LogManager.debug("message : " + message);
                if(message != null && !message.equals("")) {
                    JSONObject json = new JSONObject(message);
                    long rawOffset = json.getInt("rawOffset");
                    long dstOffset = json.getInt("dstOffset");
                    long timeStamp = currentTime + rawOffset + dstOffset;

                    mLocationTime = timeStamp;
                    LogManager.debug("timeStamp : " + timeStamp);
                }else{
                    LogManager.error("Message is null or empty");
                }
            }
        } catch (MalformedURLException e) {
            LogManager.error("Error : " + e);
        } catch (IOException e) {
            LogManager.error("Error : " + e);
        } catch (JSONException e){
            LogManager.error("Error : " + e);
        } finally {
            closeConnection(reader, connection);
        }
    }

    /**
     * Returns {address, name} from the first geocode result, with the name taken from
     * mLocationName, or null on any failure or non-200 response.
     */
    private String[] requestGeocodeLocation(String latitude, String longitude) {
        String[] result = null;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL url;
            url = new URL(GOOGLE_API_HOST + "/maps/api/geocode/json?latlng="+latitude+","+longitude+"&language=ko&key="+mContext.getResources().getString(R.string.google_api_browser_key));

            connection = (HttpURLConnection)url.openConnection();
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            int resCode = connection.getResponseCode();
            if(resCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuilder output = new StringBuilder();
                while((inputLine = reader.readLine()) != null) {
                    output.append(inputLine);
                }
                String message = output.toString();
                LogManager.debug("message : " + message);
                if(message != null && !message.equals("")) {
                    JSONObject json = new JSONObject(message);
                    JSONArray results = json.getJSONArray("results");
                    JSONObject jsonAddress = results.getJSONObject(0);
                    String address = jsonAddress.getString("formatted_address");
                    LogManager.debug("address : " + address);
                    // With no kept place name, the address fills both slots, so the listener
                    // always gets a non-null display name when geocoding succeeds.
                    if(mLocationName == null) {
                        result = new String[2];
                        result[0] = address;
                        result[1] = address;
                    }else {
                        result = new String[2];
                        result[0] = address;
                        result[1] = mLocationName;
                    }
                }else{
                    LogManager.error("Message is null or empty");
                }
            }else
                LogManager.error("connection error");
        } catch (MalformedURLException e) {
            LogManager.error("Error : " + e);
        } catch (IOException e) {
            LogManager.error("Error : " + e);
        } catch (JSONException e){
            LogManager.error("Error : " + e);
        } finally {
            closeConnection(reader, connection);
        }
        return result;
    }

    /**
     * Params are {latitude, longitude, type}. doInBackground can switch mType to "geocode" so that
     * onPostExecute reports the fallback result.
     */
    public class PlaceSearchTask extends AsyncTask<String, String[], String[]> {
        String mType;

        @Override
        protected String[] doInBackground(String... params) {
            String[] result = null;
            String latitude = params[0];
            String longitude = params[1];
            // Written on the background thread and read in onPostExecute; AsyncTask makes
            // background writes visible to onPostExecute.
            mType = params[2];
            if (mType != null) {
                if (mType.equals("nearby")) {
                    /* Get the timestamp. */
                    mLocationTime = 0;
                    requestLocationTimezone(latitude, longitude);

                    /* Get the place. */
                    mNearbyFound = false;
                    requestNearbyLocation(latitude, longitude);
                    // When a nearby place was found, the result stays null and onPostExecute
                    // reports nothing for "nearby"; reporting then happens through
                    // getLocationByID, onResult and a new geocode task, which keeps the
                    // mLocationTime set above.
                    if (!mNearbyFound) {
                        mType = "geocode";
                        result = requestGeocodeLocation(latitude, longitude);
                    }
                } else if(mType.equals("geocode")) {
                    result = requestGeocodeLocation(latitude, longitude);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String[] place) {
            super.onPostExecute(place);
            if(mType.equals("geocode")) {
                if (place != null)
                    sendLocation(mCurrentLatitude, mCurrentLongitude, place[0], place[1]);
                else
                    sendLocation(mCurrentLatitude, mCurrentLongitude, null, null);
                mLocationAddress = null;
                mLocationName = null;
            }
        }
    }

    /**
     * Attaches the last mLocationTime, which may be 0 or left over from an earlier nearby search.
     */
    private void sendLocation(String latitude, String longitude, String address, String name) {
        if (mPlaceListener != null)
            mPlaceListener.onReceivePlace(latitude, longitude, address, name, mLocationTime);
    }

    /**
     * Either argument may be null, because the reader is created only after a 200 response and the
     * connection only after the URL parses.
     */
    private void closeConnection(BufferedReader reader, HttpURLConnection connection) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                LogManager.error("Error : " + e);
            }
        }
        if (connection != null)
            connection.disconnect();
    }
}
