/*
 * Tests MapsActivity against the local server, with PEA_INFO filled by signedIn. It covers marker
 * colours and counters per status, and the detail panel and buttons of a tapped marker. It also
 * covers a failed load, the location-permission path, and a saved status recolouring a marker
 * after reload. Expected hues are 120 for green, 0 for red and 60 for yellow.
 */
package com.gallano.siamit.myapplication999;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MapsActivityTest extends AppTest {

    @Test
    public void mapShowsTheOfficeTasksByStatus() throws Exception {
        signedIn("E01", "สมชาย", "ใจดี");
        MapsActivity activity = loadedMap(new Intent(), 5);

        // Task 101 must be green, 103 red and 104 yellow, while 105 has no hue. The counters then
        // read 2, 1 and 1, so one of the five tasks is counted in none.
        assertEquals(120f, marker(activity, "101").getHue(), 0);
        assertEquals("DisS ,11000101", marker(activity, "101").getTitle());
        assertEquals(0f, marker(activity, "103").getHue(), 0);
        assertEquals("RecS,11000103", marker(activity, "103").getTitle());
        assertEquals(60f, marker(activity, "104").getHue(), 0);
        assertNull(marker(activity, "105").getHue());
        assertEquals("2", text(activity, R.id.txtGreen));
        assertEquals("1", text(activity, R.id.txtRed));
        assertEquals("1", text(activity, R.id.txtYellow));
        assertEquals("สมชาย ใจดี", text(activity, R.id.txtFullName));
        // Tasks 101 and 102 must differ in latitude, so their markers do not sit on top of each
        // other.
        assertNotEquals(marker(activity, "101").getPosition().latitude, marker(activity, "102").getPosition().latitude, 0);

        // Back must be consumed without finishing the activity, so the back key cannot leave the
        // map.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappedMarkerFillsThePanelAndItsButtonsAct() throws Exception {
        signedIn("E01", "สมชาย", "ใจดี");
        MapsActivity activity = loadedMap(new Intent(), 5);
        map(activity).clickMarker(marker(activity, "101"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout).getVisibility());
        // The panel text must match exactly, separators and trailing spaces included. Task 105
        // below shows a blank old status and no trailing space after its address.
        assertEquals("DisS ,L01 ,PEA11000101 \nนายประเสริฐ ศรีสุข \nสถานะเดิม : ใช้ไฟปกติ \n12 หมู่ 3 ต.ในเมือง อ.เมือง ",
                text(activity, R.id.section1));
        assertEquals("ค้างชำระ 2 เดือน", text(activity, R.id.txtDetail));

        click(activity, R.id.btnCall);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0811111111", call.getDataString());
        // With no location fix yet, neither the location button nor the navigation button may
        // start an activity.
        click(activity, R.id.imgPea);
        click(activity, R.id.btnNva);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(13.75);
        here.setLongitude(100.49);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // FusedLocationProviderApi registers its listener with LocationManager's network provider
        // on the main looper, so this simulated fix reaches the activity once the looper idles.
        shadowOf(locationManager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.btnNva);
        // Navigation then uses the fix as its start and task 101's position as its destination.
        assertEquals("http://maps.google.com/maps?saddr=13.75,100.49&daddr=13.7563309,100.5017651",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With a fix present, the location button centres the camera on it at zoom 15.
        click(activity, R.id.imgPea);
        CameraPosition camera = map(activity).getCameraPosition();
        assertEquals(13.75, camera.target.latitude, 0);
        assertEquals(15f, camera.zoom, 0);

        // Until the package manager resolves a launcher activity for that package, the button
        // starts nothing; once it resolves one, the button must launch it.
        click(activity, R.id.btnOpenA);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.pea.DMSx");
        ResolveInfo dms = new ResolveInfo();
        dms.activityInfo = new ActivityInfo();
        dms.activityInfo.packageName = "com.pea.DMSx";
        dms.activityInfo.name = "com.pea.DMSx.MainActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, dms);
        click(activity, R.id.btnOpenA);
        assertEquals("com.pea.DMSx", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        map(activity).clickMarker(marker(activity, "105"));
        assertEquals("RecS ,L03 ,PEA11000105 \nนายอำนาจ พรหมมา \nสถานะเดิม : \n21 หมู่ 7 ต.บางรัก อ.เมือง", text(activity, R.id.section1));
    }

    @Test
    public void aFailedLoadSaysSoAndLeavesTheButtonsWorking() throws Exception {
        signedIn("E01", "สมชาย", "ใจดี");
        // The server is down before the activity starts, so the load must fail with the fixed
        // toast, leave no dialog showing and still let logout work.
        server.stop();
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        waitFor(() -> "Server ทำงานหนักกรุณาทดลองใหม่".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(activity, R.id.imgLogout);
        assertEquals(LogoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantingThePermissionLoadsTheMap() throws Exception {
        signedIn("E01", "สมชาย", "ใจดี");
        // Denied first so that MapsActivity must ask. The test then answers the request by hand,
        // since Robolectric shows no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};

        activity.onRequestPermissionsResult(MapsActivity.MY_PERMISSIONS_REQUEST_LOCATION, permissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial must load no tasks; only the later grant brings all five markers.
        assertEquals(0, map(activity).getMarkers().size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(MapsActivity.MY_PERMISSIONS_REQUEST_LOCATION, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(5, map(activity).getMarkers().size());
    }

    @Test
    public void savingAWorkResultRecoloursTheTask() throws Exception {
        signedIn("E01", "สมชาย", "ใจดี");
        MapsActivity activity = loadedMap(new Intent(), 5);
        map(activity).clickMarker(marker(activity, "101"));
        // The copy button must open SaveActivity for the tapped task, with the spinner preset to
        // that task's current status.
        click(activity, R.id.btnCopy);

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, waitForStart(activity, SaveActivity.class)).setup().get();
        Spinner states = save.findViewById(R.id.spnCurrentStatus);
        assertEquals("กำลังปฏิบัติงาน", states.getSelectedItem());
        // Choosing the second status and saving must reload the map with task 101 red, moving it
        // from the green counter (2 to 1) to the red one (1 to 2).
        states.setSelection(1);
        click(save, R.id.btnSave);

        MapsActivity reloaded = loadedMap(waitForStart(save, MapsActivity.class), 5);
        assertEquals(0f, marker(reloaded, "101").getHue(), 0);
        assertEquals("1", text(reloaded, R.id.txtGreen));
        assertEquals("2", text(reloaded, R.id.txtRed));
    }
}
