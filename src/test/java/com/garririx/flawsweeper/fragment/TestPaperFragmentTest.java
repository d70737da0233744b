/*
 * Checks the test-paper tab against a stub server started before and stopped after each test.
 * Mistakes are uploaded through NetworkRequest, then TestPaperFragment is hosted in a bare
 * FragmentActivity and driven by clicks on grade, subject, the two date rows and send. The checks
 * read the last toast and the server's outbox. settle() follows each batch of requests so that
 * Volley's replies have landed before the fragment or the asserts read them. A second test sends
 * to a dotted address, then makes the send endpoint answer 500 and expects the fail toast with its
 * dialog closed.
 */
package com.garririx.flawsweeper.fragment;

import static com.garririx.flawsweeper.V1Session.PHONE;
import static com.garririx.flawsweeper.fragment.V1Screens.click;
import static com.garririx.flawsweeper.fragment.V1Screens.host;
import static com.garririx.flawsweeper.fragment.V1Screens.lastToast;
import static com.garririx.flawsweeper.fragment.V1Screens.quiet;
import static com.garririx.flawsweeper.fragment.V1Screens.settle;
import static com.garririx.flawsweeper.fragment.V1Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.garririx.flawsweeper.base.MyApplication;
import com.garririx.flawsweeper.http.NetworkRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import server.CtbApi;
import server.StubServer;

/** J11: the test paper tab mails the mistakes of a grade, subject and date range. */
@RunWith(RobolectricTestRunner.class)
public class TestPaperFragmentTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Stub.start();
    }

    @After
    public void stopServer() {
        Stub.stop(server);
    }

    @Test
    public void aPaperOfTheChosenGradeSubjectAndDatesGoesToTheEmail() {
        Stub.loginV1(server, PHONE);
        MyApplication app = MyApplication.getInstance();
        // Three mistakes over two grades: only chemistry.jpg matches both grade 2 and subject 5,
        // which the paper asserted below carries; english shares the grade only, and chinese is
        // the one mistake of grade 1.
        NetworkRequest.getInstance().uploadCTV3(app, "1", 0, 2, 3, "english.jpg", "", "", "", 3, 0, quiet());
        NetworkRequest.getInstance().uploadCTV3(app, "1", 0, 2, 5, "chemistry.jpg", "", "", "", 3, 0, quiet());
        NetworkRequest.getInstance().uploadCTV3(app, "1", 0, 1, 1, "chinese.jpg", "", "", "", 3, 0, quiet());
        // Waits for all three uploads, so the fragment's first load already sees both grades and
        // their subjects.
        settle();
        TestPaperFragment paper = new TestPaperFragment();
        host(paper);
        settle();

        click(withText(paper.rg_grades, "初二"));
        click(withText(paper.rg_subject, "化学"));
        // An empty address must be refused with a toast and no request, which is why the outbox
        // later holds exactly one paper.
        paper.edit_email.setText("");
        click(paper.getView().findViewById(R.id.btn_send));
        assertEquals(app.getString(R.string.email_error), lastToast());

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The picker opens on the current month, so day "1" is the first of this month.
        pick(paper, R.id.begin_time, false, "1");
        // Picker cells show days without a leading zero, so "07" from the formatted date becomes
        // "7" before it is looked up.
        pick(paper, R.id.end_time, false, today.substring(8).replaceFirst("^0", ""));
        // A begin after the end is refused, and the begin shown and sent stays the one accepted.
        pick(paper, R.id.begin_time, true, "1");
        // Day 1 of next month falls after the chosen end, today.
        assertEquals(app.getString(R.string.time_error), lastToast());
        paper.edit_email.setText("student@example.com");
        click(paper.getView().findViewById(R.id.btn_send));
        settle();

        assertEquals(app.getString(R.string.send_success), lastToast());
        List<CtbApi.Paper> outbox = server.ctb().outbox();
        assertEquals(1, outbox.size());
        // The expected begin keeps the first eight characters "yyyy-MM-" and appends "01"; the
        // refused next-month pick must not have replaced it.
        assertEquals(new CtbApi.Paper("student@example.com", "2", "5", today.substring(0, 8) + "01", today,
                Arrays.asList("chemistry.jpg")), outbox.get(0));

        // The next visit starts from the grade and subject of the paper sent.
        TestPaperFragment again = new TestPaperFragment();
        // A new fragment instance, so the grade and subject it shows must come from state kept
        // outside the first one.
        host(again);
        settle();
        assertEquals("初二", checked(again.rg_grades));
        assertEquals("化学", checked(again.rg_subject));

        // With the mistake of 初一 deleted there is one grade, fewer than the place kept: the tab
        // opens on the grade there is.
        for (String id : new String[]{"1", "2", "3"}) {
            if ("chinese.jpg".equals(server.ctb().mistake(id).get("topic_img"))) {
                NetworkRequest.getInstance().deleteCT(app, id, quiet());
            }
        }
        settle();
        TestPaperFragment fewer = new TestPaperFragment();
        host(fewer);
        settle();
        // Only 初二 is left in the grade list, and the tab must select it rather than the grade it
        // remembered.
        assertEquals("初二", checked(fewer.rg_grades));
    }

    @Test
    public void anAddressWithADotAndALongDomainIsTakenAndAFailedSendClosesItsDialog() {
        Stub.loginV1(server, PHONE);
        MyApplication app = MyApplication.getInstance();
        NetworkRequest.getInstance().uploadCTV3(app, "1", 0, 2, 5, "chemistry.jpg", "", "", "", 3, 0, quiet());
        settle();
        TestPaperFragment paper = new TestPaperFragment();
        host(paper);
        settle();
        click(withText(paper.rg_grades, "初二"));
        click(withText(paper.rg_subject, "化学"));
        View send = paper.getView().findViewById(R.id.btn_send);

        // A dot in the local part and a domain of three labels must pass the address check.
        paper.edit_email.setText("li.ming@mail.school.info");
        click(send);
        settle();
        assertEquals(app.getString(R.string.send_success), lastToast());
        assertEquals("li.ming@mail.school.info", server.ctb().outbox().get(0).email());

        // From here on sendpaper.php answers 500 with no body, since -1 means no response body, so
        // the second send takes Volley's error path.
        server.http().createContext("/ctb/sendpaper.php", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        click(send);
        settle();
        assertEquals(app.getString(R.string.send_fail), lastToast());
        // The progress dialog opened for the failed send must have been dismissed on failure as
        // well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the date row's picker, goes on a month if asked, and picks the day. */
    private static void pick(TestPaperFragment paper, int row, boolean nextMonth, String day) {
        click(paper.getView().findViewById(row));
        // The picker is searched inside the latest dialog's whole window, where the ">" button and
        // the day cells are plain views.
        android.view.View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (nextMonth) {
            click(withText(picker, ">"));
        }
        // Day labels are unique inside one month's grid, and leading blank cells have empty text,
        // so the first match is the wanted day.
        click(withText(picker, day));
    }

    private static String checked(RadioGroup group) {
        // Returns the label of the checked button, which the asserts compare with the grade or
        // subject text that was clicked.
        return ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString();
    }
}
