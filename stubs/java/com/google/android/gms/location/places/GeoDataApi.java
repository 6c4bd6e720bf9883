// Stand-in for Google Play services Places (not served; needs the Play services host): answers
// autocomplete and place-by-id from the Places web service's JSON over HTTPS, on a background
// thread. The host comes from the system property "heimdall.google_api".
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class GeoDataApi {
    GeoDataApi() {
    }

    private static String base() {
        return System.getProperty("heimdall.google_api", "https://maps.googleapis.com");
    }

    /** Fetches a web-service answer; a failed fetch or a status other than OK/ZERO_RESULTS throws. */
    private static JSONObject fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new StatusException(CommonStatusCodes.NETWORK_ERROR, "HTTP " + code);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            String status = json.optString("status");
            if (!status.equals("OK") && !status.equals("ZERO_RESULTS")) {
                throw new StatusException(CommonStatusCodes.ERROR, status + " " + json.optString("error_message"));
            }
            return json;
        } finally {
            connection.disconnect();
        }
    }

    private static Status failure(Exception e) {
        if (e instanceof StatusException) return new Status(((StatusException) e).mCode, e.getMessage());
        return new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(e));
    }

    /**
     * The client and filter are ignored, and the bounds only add their centre as a location bias,
     * whereas Play services applies the type filter and the whole bounds.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, final String query,
            final LatLngBounds bounds, AutocompleteFilter filter) {
        return PendingResult.inBackground(new Callable<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer call() {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                try {
                    String url = base() + "/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(query, "UTF-8");
                    if (bounds != null) {
                        LatLng centre = bounds.getCenter();
                        url += "&location=" + centre.latitude + "," + centre.longitude;
                    }
                    JSONArray list = fetch(url).optJSONArray("predictions");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        JSONObject format = item.optJSONObject("structured_formatting");
                        predictions.add(new AutocompletePrediction(item.getString("place_id"), item.optString("description"),
                                format == null ? "" : format.optString("main_text"),
                                format == null ? "" : format.optString("secondary_text"), query));
                    }
                } catch (Exception e) {
                    return new AutocompletePredictionBuffer(failure(e), Collections.<AutocompletePrediction>emptyList());
                }
                return new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions);
            }
        }, status -> new AutocompletePredictionBuffer(status, Collections.<AutocompletePrediction>emptyList()));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        return PendingResult.inBackground(new Callable<PlaceBuffer>() {
            @Override
            public PlaceBuffer call() {
                List<Place> places = new ArrayList<>();
                try {
                    for (String id : placeIds) {
                        JSONObject result = fetch(base() + "/maps/api/place/details/json?placeid="
                                + URLEncoder.encode(id, "UTF-8")).optJSONObject("result");
                        if (result == null) continue;
                        JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                        places.add(new Place(result.optString("place_id", id), result.optString("name"),
                                result.optString("formatted_address"),
                                new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
                    }
                } catch (Exception e) {
                    return new PlaceBuffer(failure(e), places);
                }
                return new PlaceBuffer(Status.RESULT_SUCCESS, places);
            }
        }, status -> new PlaceBuffer(status, Collections.<Place>emptyList()));
    }

    private static final class StatusException extends Exception {
        final int mCode;

        StatusException(int code, String message) {
            super(message);
            mCode = code;
        }
    }
}
