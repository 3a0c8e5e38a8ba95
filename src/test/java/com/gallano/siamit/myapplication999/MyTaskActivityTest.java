/*
 * Tests MyTaskActivity, the task list opened from the map. A tapped row, or a name found by
 * search, reopens MapsActivity focused on that task: the camera centred on it at zoom 20 and the
 * panel showing its number. It also checks that the list opens before the server answers, and that
 * a failed load, an empty name or an unknown name only toasts.
 */
package com.gallano.siamit.myapplication999;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;

import java.net.ServerSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyTaskActivityTest extends AppTest {

    static MyTaskActivity myTasks() throws Exception {
        MyTaskActivity activity = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        // Waits until the list has an adapter, for up to about ten seconds.
        waitFor(() -> ((ListView) activity.findViewById(R.id.listTask)).getAdapter() != null);
        return activity;
    }

    static void assertFocused(MapsActivity map, double lat, String peaNo) {
        CameraPosition camera = map(map).getCameraPosition();
        assertEquals(lat, camera.target.latitude, 0);
        assertEquals(20f, camera.zoom, 0);
        assertTrue(text(map, R.id.section1).contains("PEA" + peaNo));
    }

    @Test
    public void tasksButtonListsTheTasksAndARowOpensItOnTheMap() throws Exception {
        signedIn("E01", "สมชาย", "ใจดี");
        MapsActivity map = loadedMap(new Intent(), 5);
        click(map, R.id.imgMenu);
        waitForStart(map, MyTaskActivity.class);

        MyTaskActivity activity = myTasks();
        ListView list = activity.findViewById(R.id.listTask);
        assertEquals(5, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so row 3 can be read without
        // laying out the ListView.
        TextView name = list.getAdapter().getView(3, null, list).findViewById(R.id.txtNamePea);
        assertEquals("นางสาวกานดา แก้วใส", name.getText().toString());
        // The first search suggestion must be task 101's customer name, matching the first task.
        assertEquals("นายประเสริฐ ศรีสุข", ((AutoCompleteTextView) activity.findViewById(R.id.txtSearch)).getAdapter().getItem(0));

        // Row 3 opens task 104 with its info window shown. Row 4 below opens task 105 focused but
        // without one.
        list.performItemClick(null, 3, 3);
        MapsActivity focused = loadedMap(waitForStart(activity, MapsActivity.class), 5);
        assertFocused(focused, 13.7291234, "11000104");
        assertTrue(marker(focused, "104").isInfoWindowShown());

        list.performItemClick(null, 4, 4);
        MapsActivity other = loadedMap(waitForStart(activity, MapsActivity.class), 5);
        assertFocused(other, 13.7412345, "11000105");
        assertFalse(marker(other, "105").isInfoWindowShown());
    }

    @Test
    public void myTasksOpensBeforeTheServerAnswersAndSaysSoWhenItFails() throws Exception {
        signedIn("E01", "สมชาย", "ใจดี");
        // This socket is bound but never accepts, so the request hangs with no reply. Closing it
        // after three seconds turns the wait into a failure.
        ServerSocket silent = new ServerSocket(0);
        System.setProperty("server.port", String.valueOf(silent.getLocalPort()));
        Executors.newSingleThreadScheduledExecutor().schedule(() -> { silent.close(); return null; }, 3, TimeUnit.SECONDS);
        MyTaskActivity activity = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
        // The socket still being open proves the activity was built without waiting for the
        // server.
        assertFalse(silent.isClosed());

        waitFor(() -> "Server ทำงานหนักกรุณาทดลองใหม่".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the failure the list still has an adapter, now with no rows, and no dialog stays
        // up.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listTask)).getAdapter().getCount());
    }

    @Test
    public void searchOpensAFoundTaskOnTheMap() throws Exception {
        signedIn("E01", "สมชาย", "ใจดี");
        MyTaskActivity activity = myTasks();
        ((AutoCompleteTextView) activity.findViewById(R.id.txtSearch)).setText("ประเสริฐ");
        click(activity, R.id.imgSeach);

        MapsActivity focused = loadedMap(waitForStart(activity, MapsActivity.class), 5);
        assertFocused(focused, 13.7563309, "11000101");

        ((AutoCompleteTextView) activity.findViewById(R.id.txtSearch)).setText("บุญมี");
        // A second search from the same list must also work. The found task, number 22000201 at
        // latitude 18.856789, is not one of the five listed rows.
        click(activity, R.id.imgSeach);
        assertFocused(loadedMap(waitForStart(activity, MapsActivity.class), 5), 18.856789, "22000201");
    }

    @Test
    public void searchShowsTheServerMessageForAnEmptyOrUnknownName() throws Exception {
        signedIn("E01", "สมชาย", "ใจดี");
        MyTaskActivity activity = myTasks();
        AutoCompleteTextView search = activity.findViewById(R.id.txtSearch);
        // An empty name and an unknown name must each show the server's own message and open
        // nothing.
        for (String[] asked : new String[][]{{"", "กรุณาระบุชื่อผู้ใช้ไฟ"}, {"ไม่มีชื่อนี้", "ไม่พบข้อมูล"}}) {
            search.setText(asked[0]);
            click(activity, R.id.imgSeach);
            waitFor(() -> asked[1].equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
