/*
 * Logs in as the teacher against a stub server before each test, then opens the stored student
 * list before any student is stored, expecting a spinner and no rows. It then runs the login,
 * builds the service the login started, and waits for the app's loaded flag. The database order,
 * the refreshed first screen and a second screen opened afterwards are all checked. The first
 * screen must refresh without reopening and drop its spinner.
 */
package com.garririx.flawsweeper.service;

import static com.garririx.flawsweeper.Stub.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.activity.SelectStudentByDBActivity;
import com.garririx.flawsweeper.app.MyApplication;
import com.garririx.flawsweeper.auth.UserAuth;
import com.garririx.flawsweeper.db.DataBaseManager;
import com.garririx.flawsweeper.db.StudentEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AppApi;
import server.StubServer;

/** J26: the service started by the teacher's login stores the students; the stored list waits for it. */
@RunWith(RobolectricTestRunner.class)
public class SelectStudentServiceTest {
    private StubServer server;
    private final MyApplication app = MyApplication.getInstance();

    @Before
    public void logInAsTeacher() throws Exception {
        server = Stub.start();
        Stub.apiLogin(AppApi.TEACHER_PHONE);
    }

    @After
    public void stopServer() {
        Stub.stop(server);
    }

    @Test
    public void theStoredListWaitsForTheServiceThenShowsTheStudentsSorted() throws Exception {
        ActivityController<SelectStudentByDBActivity> early = Robolectric.buildActivity(SelectStudentByDBActivity.class).setup();
        RecyclerView recycler = early.get().findViewById(R.id.student_recyclerview);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, recycler.getAdapter().getItemCount());

        // Logging in must start SelectStudentService, and Robolectric only records the started
        // intent.
        UserAuth.getInstance().login(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SelectStudentService.class.getName(), started.getComponent().getClassName());
        // The service is created from the recorded intent and given one start command, with flags
        // 0 and start id 1, as the system would do.
        Robolectric.buildService(SelectStudentService.class, started).create().startCommand(0, 1);
        await(() -> app.getStudentLoaded());

        StringBuilder stored = new StringBuilder();
        for (StudentEntity s : DataBaseManager.findAllStudent(app)) {
            stored.append(s.getSortLetters()).append(s.getNickname()).append(s.getPhone()).append(' ');
        }
        // Students come back sorted by their sort letter, H before L before Z, each written as
        // letter, nickname and phone, then a space.
        assertEquals("H韩梅梅13900000012 L李雷13900000011 Z张伟13900000013 ", stored.toString());
        assertEquals(3, recycler.getAdapter().getItemCount());
        // The screen opened early saw the stored students without being reopened, and its spinner
        // is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // opened after the students are stored: listed at once, and no spinner is left behind
        ShadowDialog.reset();
        ActivityController<SelectStudentByDBActivity> later = Robolectric.buildActivity(SelectStudentByDBActivity.class).setup();
        RecyclerView laterList = later.get().findViewById(R.id.student_recyclerview);
        // Waits for three laid-out rows, not only the adapter count, so the first row's text can
        // be read.
        await(() -> laterList.getChildCount() == 3);
        assertEquals("韩梅梅", ((TextView) laterList.getChildAt(0).findViewById(R.id.textview)).getText().toString());
        // The later screen may show no dialog at all, or only one that is already closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        early.destroy();
        later.destroy();
    }
}
