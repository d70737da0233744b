/*
 * Checks the campus-joining screen that logIn leads to for a new user, with a stub server started
 * and stopped around each test. The screen asks for the fine location permission under request
 * code 123. It then fills rg_campus with five campus rows once the server answers. The tests
 * deliver the permission result themselves by calling onRequestPermissionsResult. They cover rows
 * ordered by distance from a simulated position and joining one of them, a request ended with
 * empty arrays, and a location that fails both before and after a refresh.
 */
package com.garririx.flawsweeper.fragment;

import static com.garririx.flawsweeper.Screens.logIn;
import static com.garririx.flawsweeper.Screens.nextStarted;
import static com.garririx.flawsweeper.Screens.pref;
import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Screens;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.activity.MainActivity;
import com.garririx.flawsweeper.base.CommonFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JoinCampusFragmentTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Stub.start();
    }

    @After
    public void stopServer() {
        Stub.stop(server);
    }

    /** Located by Wangfujing, after the location permission (request 123) is granted. */
    @Test
    public void campusesComeNearestFirstAndJoiningOneOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.41);
        here.setTime(System.currentTimeMillis());
        // The GPS fix is simulated before the join screen opens, so it is in place when the screen
        // looks for a position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        logIn(server, "13800000102");
        // Builds the screen from the intent that logIn started; the permission request is made
        // while it opens.
        CommonFragmentActivity join = Screens.start(nextStarted());

        ShadowActivity.PermissionsRequest asked = shadowOf(join).getLastRequestedPermission();
        assertEquals(123, asked.requestCode);
        // The permission request is recorded as a started activity; taking it off the queue lets
        // nextStarted below return MainActivity's intent.
        shadowOf(app).getNextStartedActivity(); // the system's permission request
        // Granting on the shadow application first means a permission check made after the result
        // is delivered passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        join.onRequestPermissionsResult(123, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        LinearLayout rows = join.findViewById(R.id.rg_campus);
        // The campus list arrives over the network, so await polls until all five rows have been
        // added.
        await(() -> rows.getChildCount() == 5);
        // Rows are nearest first: the first row is the campus closest to the simulated position,
        // and the second is the next closest.
        assertEquals("东城校区", ((TextView) rows.getChildAt(0).findViewById(R.id.campus_name)).getText().toString());
        assertEquals("朝阳校区", ((TextView) rows.getChildAt(1).findViewById(R.id.campus_name)).getText().toString());

        rows.getChildAt(1).performClick();
        // Selecting a row shows that campus's details, including its phone number.
        assertTrue(((TextView) join.findViewById(R.id.campus_info)).getText().toString().contains("010-65000002"));
        join.findViewById(R.id.btn_join).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Joining stores the chosen campus's org code and phone in preferences and finishes the
        // join screen.
        assertEquals("1002", pref("orgcode"));
        assertEquals("010-65000002", pref("tel"));
        assertTrue(join.isFinishing());
    }

    /** A permission request that is interrupted comes back with empty results: the list loads as on a denial. */
    @Test
    public void anInterruptedPermissionRequestStillListsTheCampuses() throws Exception {
        logIn(server, "13800000102");
        CommonFragmentActivity join = Screens.start(nextStarted());
        // No location is simulated and nothing is granted in this test, yet the five rows still
        // load.
        join.onRequestPermissionsResult(123, new String[0], new int[0]);
        LinearLayout rows = join.findViewById(R.id.rg_campus);
        await(() -> rows.getChildCount() == 5);
    }

    /** With no position to be had, the error shows, and again after a refresh, its dialog closed. */
    @Test
    public void aLocationThatFailsAgainAfterARefreshClosesItsDialog() throws Exception {
        // The permission is granted up front but no location is simulated, so the screen's attempt
        // to get a position has nothing to return.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        logIn(server, "13800000103");
        CommonFragmentActivity join = Screens.start(nextStarted());
        // The progress dialog closes once the attempt fails, and the error layout is then shown.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, join.findViewById(R.id.net_error_layout).getVisibility());

        // The refresh control tries again, and the second failure must close its dialog as well.
        join.findViewById(R.id.refesh).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, join.findViewById(R.id.net_error_layout).getVisibility());
    }
}
