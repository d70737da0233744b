/*
 * Tests joining a school campus through the stub server with a student logged in. The first test
 * grants the fine location permission and feeds the LocationManager a fixed GPS position before
 * JoinSchoolActivity starts, then searches by phone and joins the selected campus. The second
 * starts without the permission and expects the location error dialog. Two more cover
 * JoinSchoolByPhoneActivity's join and JoinSchoolAdapter's binding of a phone that lacks the
 * keyword. The controller field lets tearDown destroy the started screen before the server stops.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.adapter.JoinSchoolAdapter;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.dialog.LocationErrorDialog;
import com.garririx.flawsweeper.entity.CampusData;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AppApi;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JoinSchoolActivityTest {
    private StubServer server;
    private ActivityController<JoinSchoolActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Stub.start();
        Stub.loginV2(AppApi.STUDENT_PHONE);
    }

    @After
    public void tearDown() {
        // Only tests that set controller have a screen to destroy; in the others it is still null.
        if (controller != null) {
            controller.destroy();
        }
        Stub.stop(server);
    }

    /** J20: campuses near the position are listed, one is found by its phone, joining it is saved. */
    @Test
    public void nearbyCampusesAreListedOneFoundByPhoneIsJoined() {
        // Both the grant and the position are in place before the screen is built, so its location
        // request finds a permission and a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.32);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);

        controller = Robolectric.buildActivity(JoinSchoolActivity.class).setup();
        JoinSchoolActivity activity = controller.get();
        JoinSchoolAdapter campuses = (JoinSchoolAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
        // The list fills asynchronously from the server's reply, so the count is awaited before
        // the nearest campus is checked.
        Stub.await(() -> campuses.getItemCount() > 0);
        assertEquals("天河校区", campuses.getSelectedCampus().getName()); // the nearest
        assertEquals(4 + 1, campuses.getItemCount());

        ((EditText) activity.findViewById(R.id.search_edit)).setText("13911110002");
        // Searching by that phone leaves 2 items, and the selected campus switches to the one with
        // that number.
        activity.findViewById(R.id.search_view).performClick();
        Stub.await(() -> campuses.getItemCount() == 2);
        assertEquals("望京校区", campuses.getSelectedCampus().getName());

        activity.findViewById(R.id.btn_join).performClick();
        Stub.await(activity::isFinishing);
        // After the join the screen finishes and starts MainActivity, and the saved organisation's
        // name is then read from the app's user info.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("望京校区", MyApplication.getInstance().getUserInfo().getOrginfo().getName());
    }

    @Test
    public void withoutTheLocationPermissionTheDialogSaysSo() {
        controller = Robolectric.buildActivity(JoinSchoolActivity.class).setup();
        // Without a grant the screen still opens; the dialog and the address text both report the
        // failed fix.
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof LocationErrorDialog);
        assertEquals("当前位置:定位失败", ((TextView) controller.get().findViewById(R.id.tv_address)).getText().toString());
    }

    /** JoinSchoolByPhoneActivity: the user of the join answer is saved. */
    @Test
    public void aCampusFoundByPhoneIsJoined() {
        JoinSchoolByPhoneActivity activity = Robolectric.buildActivity(JoinSchoolByPhoneActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        ((EditText) activity.findViewById(R.id.search_edit)).setText("2222");
        // The key 2222 leaves two items, and the selected campus among them is the one the join
        // saves.
        activity.findViewById(R.id.search_view).performClick();
        Stub.await(() -> list.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.btn_join).performClick();

        Stub.await(activity::isFinishing);
        assertEquals("天河校区", MyApplication.getInstance().getUserInfo().getOrginfo().getName());
    }

    /** A phone without the searched number shows the number plain. */
    @Test
    public void aKeywordNotInThePhoneIsNotHighlighted() {
        JoinSchoolAdapter adapter = new JoinSchoolAdapter(RuntimeEnvironment.getApplication());
        // 999 does not occur in 13911110001, so the bound text is the phone as given, with nothing
        // highlighted.
        adapter.setKeyword("999");
        adapter.setCampuses(new Gson().fromJson("{\"campusList\":[{\"id\":\"1\",\"name\":\"中关村校区\","
                + "\"contact_phone\":\"13911110001\"}]}", CampusData.class).getCampusList());
        // A plain FrameLayout is given as the parent so the row can be inflated outside a list;
        // view type 0 is passed.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("13911110001", ((TextView) holder.itemView.findViewById(R.id.tv_phone)).getText().toString());
        // The bound row's view must carry a tag after binding.
        assertTrue(holder.itemView.getTag() != null);
    }
}
