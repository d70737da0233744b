/*
 * Checks WrongListActivity against a QuestionSession that logs in a student and adds three wrong
 * questions: two with the arguments "1","2" and one with "1","3". The activity is opened on grade
 * "1" and subject "2". The test waits for two thumbnails, switches through the title's filter
 * pop-up to the other choice, waits for one thumbnail, and taps it to check which question
 * ErrorInfoActivity receives. setUp and tearDown wrap each test in its own session.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.Stub;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppApi;

@RunWith(RobolectricTestRunner.class)
public class WrongListActivityTest {
    private QuestionSession session;

    @Before
    public void setUp() throws Exception {
        session = new QuestionSession();
        Stub.loginV2(AppApi.STUDENT_PHONE);
        session.addQuestion("1", "2", false);
        session.addQuestion("1", "3", false);
        session.addQuestion("1", "2", false);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** The grade-subject's questions, the filter's other grade-subject, and a tap opening the question. */
    @Test
    public void listsTheQuestionsOfAGradeSubjectAndTheFilterNarrowsThem() {
        Intent intent = new Intent(session.context, WrongListActivity.class)
                .putExtra("WRONG_GRADE", "1").putExtra("WRONG_SUBJECT", "2");
        WrongListActivity activity = Robolectric.buildActivity(WrongListActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Rows load asynchronously; two thumbnails means both questions added with "2" are shown.
        Stub.await(() -> pictures(list) == 2);
        TextView title = (TextView) activity.findViewById(R.id.title_textview);
        assertEquals("初一数学", title.getText().toString());

        title.performClick();
        PopupWindow filter = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) filter.getContentView().findViewById(R.id.filter_listview);
        // The filter offers two choices, matching the two subjects the session added questions
        // under, and the other one is in second place.
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("初一英语", choices.getAdapter().getItem(1));
        shadowOf(choices).performItemClick(1);
        // Choosing the second entry reloads the list, which then shows the single question added
        // with "3".
        Stub.await(() -> pictures(list) == 1);
        assertEquals("初一英语", title.getText().toString());

        GridView grid = (GridView) list.getChildAt(0).findViewById(R.id.gridview);
        grid.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ErrorInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The id in the first element of the JSON array under ERRORINFO_CT_LIST must equal the id
        // of the server's second stored question for the student.
        assertEquals(session.api.questionsOf(AppApi.STUDENT_PHONE).get(1).get("id"),
                JsonParser.parseString(opened.getStringExtra("ERRORINFO_CT_LIST"))
                        .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString());
    }

    /** The thumbnails the list shows (one day: all questions were added today). */
    private static int pictures(RecyclerView list) {
        // Before any row is bound the list has no child, so 0 is returned instead of reading a
        // missing view.
        if (list.getChildCount() == 0) {
            return 0;
        }
        // Only the first row is read; per the method's comment, all questions fall on one day and
        // therefore in one row.
        return ((GridView) list.getChildAt(0).findViewById(R.id.gridview)).getAdapter().getCount();
    }
}
