// Stand-in for ExoPlayer r1 (not served; a video renderer): HLS media named by a playlist URL.
// prepare() reads the playlist over HTTP(S) (following a master playlist to its first variant) and
// sums its #EXTINF segment durations; a playlist without #EXT-X-ENDLIST (live) has no known
// duration.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HlsSampleSource implements SampleSource {
    private static final int MAX_PLAYLIST_HOPS = 3;

    private final String mUrl;
    private final String mUserAgent;

    public HlsSampleSource(String url, String userAgent) {
        mUrl = url;
        mUserAgent = userAgent;
    }

    /**
     * Unlike ExoPlayer's HlsSampleSource, which loads and demuxes media segments, this stub reads
     * only playlists, so it reports a duration but never yields any samples.
     */
    @Override
    public long prepare() throws IOException {
        URL url = new URL(mUrl);
        for (int hop = 0; hop < MAX_PLAYLIST_HOPS; hop++) {
            List<String> lines = load(url);
            if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
                throw new IOException("Not an HLS playlist: " + url);
            }
            String variant = null;
            double durationSec = 0;
            boolean ended = false;
            for (int i = 1; i < lines.size(); i++) {
                String line = lines.get(i);
                // The first listed variant is the one followed; ExoPlayer instead chooses among
                // variants by bandwidth.
                if (line.startsWith("#EXT-X-STREAM-INF") && variant == null) {
                    for (int j = i + 1; j < lines.size() && variant == null; j++) {
                        if (!lines.get(j).isEmpty() && !lines.get(j).startsWith("#")) {
                            variant = lines.get(j);
                        }
                    }
                } else if (line.startsWith("#EXTINF:")) {
                    String value = line.substring("#EXTINF:".length());
                    int comma = value.indexOf(',');
                    try {
                        durationSec += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                    } catch (NumberFormatException e) {
                        throw new IOException("Bad #EXTINF in " + url + ": " + line);
                    }
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                }
            }
            if (variant == null) {
                return ended ? Math.round(durationSec * 1000000) : TrackRenderer.UNKNOWN_TIME_US;
            }
            url = new URL(url, variant);
        }
        throw new IOException("Too many nested playlists: " + mUrl);
    }

    private List<String> load(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", mUserAgent);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            List<String> lines = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line.trim());
                }
            }
            return lines;
        } finally {
            connection.disconnect();
        }
    }
}
