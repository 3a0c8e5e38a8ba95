/*
 * Tests signing in through LogoActivity against the local server. A good login must open the map
 * of that user's own tasks. Bad or empty credentials, or a stopped server, must only toast.
 * Logging out from the map must empty PEA_INFO and return to LogoActivity.
 */
package com.gallano.siamit.myapplication999;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LogoActivityTest extends AppTest {

    static void signIn(LogoActivity logo, String username, String password) {
        ((EditText) logo.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) logo.findViewById(R.id.txtPassword)).setText(password);
        click(logo, R.id.btnLogin);
    }

    /**
     * Signs in, waits for the intent that starts MapsActivity, then builds the map from that
     * intent until the given number of markers appears.
     */
    static MapsActivity signedInMap(String username, String password, int markers) throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        signIn(logo, username, password);
        return loadedMap(waitForStart(logo, MapsActivity.class), markers);
    }

    @Test
    public void signingInOpensTheMapOfTheUsersOffice() throws Exception {
        MapsActivity map = signedInMap("suda", "5678", 2);
        assertEquals("สุดา รักงาน", text(map, R.id.txtFullName));
        // This user gets 2 markers with task 201 first, unlike the 5 tasks of the other test user,
        // so the map follows the signed-in account.
        assertEquals("201", ((TaskInfo) map(map).getMarkers().get(0).getTag()).getId());
    }

    @Test
    public void aWrongPasswordEmptyFieldsOrAFailedServerShowTheMessage() throws Exception {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // A wrong password and empty fields must each show the server's own message and start no
        // activity.
        for (String[] asked : new String[][]{{"somchai", "0000"}, {"", ""}}) {
            ShadowToast.reset();
            signIn(logo, asked[0], asked[1]);
            waitFor(() -> "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(logo).getNextStartedActivity());
        }
        // With the server stopped, the next request becomes a Volley error, so the fixed toast
        // appears. With no successful reply, PEA_INFO must stay empty.
        server.stop();
        signIn(logo, "somchai", "1234");
        waitFor(() -> "Server ทำงานหนักกรุณาทดลองใหม่".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("PEA_INFO", 0).getAll().isEmpty());
    }

    @Test
    public void logoutEmptiesPeaInfoAndOpensLogo() throws Exception {
        MapsActivity map = signedInMap("somchai", "1234", 5);
        click(map, R.id.imgLogout);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("PEA_INFO", 0).getAll().isEmpty());
        assertEquals(LogoActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
