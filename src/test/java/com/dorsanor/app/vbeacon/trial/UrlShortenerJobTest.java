/*
 * Robolectric tests of the shorten button on CreateEddyStoneActivity, run against a local
 * UrlShortenerServer. setUp starts the server on a free port and stores its address as
 * url_shortener_endpoint before building the activity; tearDown stops the server. typeAndShorten
 * fills the URL field and clicks the button, and waitFor polls because the request runs on a
 * worker thread whose result is applied as the main looper is idled. One test checks that the
 * short URL comes back into the field and redirects to the typed URL. The other stops the server
 * first, then checks that refused inputs get their own toasts and that a failed request keeps the
 * field as typed.
 */
package com.dorsanor.app.vbeacon.trial;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import urlshortener.UrlShortenerServer;

@RunWith(RobolectricTestRunner.class)
public class UrlShortenerJobTest {

    private HttpServer server;
    private String endpoint;
    private CreateEddyStoneActivity screen;
    private EditText urlField;

    @Before
    public void setUp() throws Exception {
        Screens.resetStatics();
        // Port 0 lets the system choose a free port, which the next line reads back from the bound
        // address.
        server = UrlShortenerServer.start("127.0.0.1", 0);
        endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.dorsanor.virtual_beacon_preferences", Context.MODE_PRIVATE)
                .edit().putString("url_shortener_endpoint", endpoint).commit();
        screen = Robolectric.buildActivity(CreateEddyStoneActivity.class).setup().get();
        urlField = screen.findViewById(R.id.edit_text_url_to_be_advertised);
    }

    @After
    public void tearDown() {
        // The second test stops the server itself and sets this to null, so it is not stopped
        // twice.
        if (server != null) {
            server.stop(0);
        }
    }

    private void typeAndShorten(String url) {
        urlField.setText(url);
        screen.findViewById(R.id.btn_shorten_url).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Waits, at most five seconds, for the shortener's worker thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This makes fifty rounds of 100 ms, about five seconds; on timeout it returns quietly and
        // the caller's assertions report the failure.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void shortenShowsTheServicesShortUrlForTheTypedUrl() throws Exception {
        String longUrl = "https://www.example.com/docs/beacons/eddystone/advertising-a-long-url";
        typeAndShorten(longUrl);
        waitFor(() -> !urlField.getText().toString().equals(longUrl));
        String shortUrl = urlField.getText().toString();
        assertEquals(endpoint + "0", shortUrl);
        // The service made it from the URL the app sent: it leads back to the typed URL.
        HttpURLConnection get = (HttpURLConnection) new URL(shortUrl).openConnection();
        // Redirects are not followed, so the 301 status and the Location header are read from the
        // shortener itself rather than from the target site.
        get.setInstanceFollowRedirects(false);
        assertEquals(301, get.getResponseCode());
        assertEquals(longUrl, get.getHeaderField("Location"));
    }

    @Test
    public void refusedInputsSendNothingAndServiceDownKeepsFieldWithErrorToast() throws Exception {
        // The server is stopped before any click, so every request the app makes fails.
        server.stop(0);
        server = null;
        // Any request while the service is down would add an url_shortener_error toast.
        typeAndShorten("");
        assertEquals(screen.getString(R.string.str_enter_url_to_be_advertised), ShadowToast.getTextOfLatestToast());
        typeAndShorten("ftp://example.com/files/a-long-file-name.txt");
        assertEquals(screen.getString(R.string.str_invalid_url_scheme), ShadowToast.getTextOfLatestToast());

        String longUrl = "http://www.example.com/a/long/path/to/shorten";
        typeAndShorten(longUrl);
        // Three toasts are expected: the two refused inputs and the one failed request.
        waitFor(() -> ShadowToast.shownToastCount() >= 3);
        // The extra wait and idle give a late fourth toast time to appear, so the exact count of 3
        // also shows the refused inputs sent nothing.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.url_shortener_error), ShadowToast.getTextOfLatestToast());
        // A failed request leaves the typed long URL in the field.
        assertEquals(longUrl, urlField.getText().toString());
    }
}
