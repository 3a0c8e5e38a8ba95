/*
 * Drives the app end to end for a manual check. It signs in with a user name and password taken
 * from system properties, then follows whichever comes first, a started activity or a toast. When
 * the map opens, it waits for markers and prints the counters plus each marker's title, hue and
 * task.
 */
package com.gallano.siamit.myapplication999;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app here, under Robolectric from LogoActivity with the server replacement up, and prints what it shows:
 * mvn -B test -Dtest=AppRun -Dusername=somchai -Dpassword=1234
 */
public class AppRun extends AppTest {

    @Test
    public void run() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        System.out.println("LogoActivity: user name, password, " + text(logo, R.id.btnLogin));
        LogoActivityTest.signIn(logo, System.getProperty("username", ""), System.getProperty("password", ""));
        // Either outcome ends the wait. waitFor fails the run after about ten seconds if neither
        // appears.
        waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(logo).getNextStartedActivity();
        if (next == null) {
            System.out.println("LogoActivity says: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, next).setup().get();
        // Markers appear only after the task request has answered, so this wait keeps the printout
        // from racing the load.
        waitFor(() -> !map(map).getMarkers().isEmpty());
        System.out.println("MapsActivity: " + text(map, R.id.txtFullName) + ", green " + text(map, R.id.txtGreen)
                + ", red " + text(map, R.id.txtRed) + ", yellow " + text(map, R.id.txtYellow));
        for (Marker marker : map(map).getMarkers()) {
            // Each marker's tag holds its TaskInfo, which is how the printout ties a marker to its
            // task.
            TaskInfo task = (TaskInfo) marker.getTag();
            System.out.println("  marker " + marker.getTitle() + " hue " + marker.getHue() + ": " + task.getNamePea()
                    + ", " + task.getCurrentStatus());
        }
    }
}
