package com.valsavik.pyxis.heimdall_release.viewActivity;

import static com.valsavik.pyxis.heimdall_release.AppHost.SERVER;
import static com.valsavik.pyxis.heimdall_release.AppHost.idle;
import static com.valsavik.pyxis.heimdall_release.AppHost.startNext;
import static com.valsavik.pyxis.heimdall_release.AppHost.tap;
import static com.valsavik.pyxis.heimdall_release.AppHost.waitUntil;
import static com.valsavik.pyxis.heimdall_release.viewActivity.CameraActivityTest.clickGate;
import static com.valsavik.pyxis.heimdall_release.viewActivity.CameraActivityTest.lastToast;
import static com.valsavik.pyxis.heimdall_release.viewActivity.CameraActivityTest.loginToMap;
import static com.valsavik.pyxis.heimdall_release.viewActivity.CameraActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import standin.server.Store;

/** A link to a video page is read for its Open Graph tags and posted at the map's centre. */
@RunWith(RobolectricTestRunner.class)
public class ExternalUploadActivityTest {

    static {
        // Android's URLConnection has no image content handlers: getContent() hands back the
        // stream. The desktop JDK would decode into an AWT image source instead.
        try {
            URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    // The caller receives the undecoded stream instead of an AWT image producer.
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }

    @Test
    public void linkWithOpenGraphIsPosted() {
        MapActivity map = loginToMap();
        tap(map, R.id.map_main_button);
        idle(1000);
        tap(map, R.id.map_link_button);
        // The box is ready only once it is shown and its location text no longer shows the
        // address-lookup delay placeholder.
        waitUntil(() -> map.findViewById(R.id.request_and_link_box_layer).isShown()
                && !((TextView) map.findViewById(R.id.request_and_link_box_location)).getText().toString()
                        .equals(text(R.string.map_torequest_layer_get_address_delay_text)));
        tap(map, R.id.request_and_link_box_button);
        ExternalUploadActivity upload = startNext(ExternalUploadActivity.class);

        // The Open Graph tags of this page supply the type, thumbnail and title asserted at the
        // end.
        String link = SERVER.url() + "/og/youtube-sample.html";
        ((EditText) upload.findViewById(R.id.external_upload_link)).setText(link);
        tap(upload, R.id.external_upload_ok_btn);
        ImageView thumbnail = upload.findViewById(R.id.external_upload_thumbnail);
        // A BitmapDrawable shows that the page's thumbnail was fetched and decoded before the
        // upload.
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        clickGate();
        tap(upload, R.id.external_upload_upload_btn);
        // The upload screen finishing is the signal that the server answered.
        waitUntil(() -> upload.isFinishing());
        assertEquals(text(R.string.external_upload_success_text), lastToast());

        // get() throws when no stored video has this link as its play URL, which fails the test.
        Store.Video video = SERVER.store().videos.stream().filter(v -> link.equals(v.playUrl)).findFirst().get();
        assertEquals("youtube", video.type);
        assertEquals(SERVER.url() + "/media/thumb/og-youtube-sample.png", video.thumbUrl);
        // The stored title must match what the form's title field shows after reading the page.
        assertEquals(((EditText) upload.findViewById(R.id.external_upload_title)).getText().toString(), video.title);
    }
}
