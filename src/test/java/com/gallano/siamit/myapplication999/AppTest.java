/*
 * Base for the Robolectric tests. A static handler sends every https URL the app opens to a local
 * TaskServer over plain http, a fresh server runs for each test, and helpers pump the main looper
 * until asynchronous work shows up. The handler reads the port from the server.port property on
 * each connection, so a test can redirect the app by resetting that property.
 */
package com.gallano.siamit.myapplication999;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TaskServer;

/** Starts the server replacement for each test; the app's https requests go to it in plain http on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    TaskServer server;

    static {
        // The JVM accepts a stream handler factory only once, hence the static block. Returning
        // null for other protocols keeps their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Keeps url.getFile(), the path with its query, and drops the host, so each API
                // path reaches the local server unchanged.
                return new URL("http", "127.0.0.1", Integer.getInteger("server.port"), url.getFile()).openConnection();
            }
        });
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which is then published for the handler.
        server = TaskServer.start(0);
        System.setProperty("server.port", String.valueOf(server.getPort()));
        // Location access is granted up front. grantingThePermissionLoadsTheMap denies it again to
        // cover the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times. Each pass idles the main looper so posted Volley callbacks run,
        // then sleeps 50 ms so background threads progress. That is about ten seconds before the
        // final assert fails.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** PEA_INFO as signing in leaves it. */
    static void signedIn(String peaId, String staffName, String staffSurname) {
        // Writes the same four keys that LogoActivity saves, with user_id fixed at 7, so a test
        // can open MapsActivity without signing in.
        RuntimeEnvironment.getApplication().getSharedPreferences("PEA_INFO", 0).edit().putString("user_id", "7")
                .putString("pea_id", peaId).putString("staffname", staffName).putString("staffsurname", staffSurname).commit();
    }

    static Intent waitForStart(Activity from, Class<?> next) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static GoogleMap map(MapsActivity activity) {
        // getMapAsync hands the map to a callback. The array captures it, and the idle lets the
        // callback run before returning; the result is null if it never ran.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    static MapsActivity loadedMap(Intent intent, int markers) throws Exception {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        waitFor(() -> map(activity).getMarkers().size() == markers);
        return activity;
    }

    static Marker marker(MapsActivity activity, String id) {
        for (Marker marker : map(activity).getMarkers()) {
            if (((TaskInfo) marker.getTag()).getId().equals(id)) {
                return marker;
            }
        }
        throw new AssertionError("no marker for task " + id);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }
}
