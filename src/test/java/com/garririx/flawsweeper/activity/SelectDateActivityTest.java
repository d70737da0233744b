/*
 * Checks the date picker, which shows a year label with arrows over a ViewPager of month pages.
 * When ok is pressed, it returns the picked day as yyyy-MM-dd under SELECT_DATE, with the result
 * code depending on SELECT_DATE_IS_BEGIN. Helpers open the screen with the begin flag, read a
 * label's text, and find a day cell by its text on the month page shown. Expected dates come from
 * Calendar.getInstance(), so the tests follow whatever month and year they run in.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.fragment.CalendarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SelectDateActivityTest {

    /** A begin day comes back as 6001, an end day (next year) as 6002, each under SELECT_DATE. */
    @Test
    public void pickedBeginAndEndDaysAreReturned() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so it is raised by one and padded to two digits; in March,
        // MONTH is 2 and this gives "03".
        String month = String.format("%02d", now.get(Calendar.MONTH) + 1);

        SelectDateActivity begin = open(true);
        // The picker opens on the present month, since the expected string below uses the present
        // year and month.
        day(begin, "5").performClick();
        begin.findViewById(R.id.ok_button).performClick();
        assertEquals(6001, shadowOf(begin).getResultCode());
        assertEquals(now.get(Calendar.YEAR) + "-" + month + "-05", shadowOf(begin).getResultIntent().getStringExtra("SELECT_DATE"));

        SelectDateActivity end = open(false);
        // year_right moves one year ahead but stays on the same month page, which is why the
        // expected string has year + 1 and an unchanged month.
        end.findViewById(R.id.year_right).performClick();
        day(end, "20").performClick();
        end.findViewById(R.id.ok_button).performClick();
        assertEquals(6002, shadowOf(end).getResultCode());
        assertEquals((now.get(Calendar.YEAR) + 1) + "-" + month + "-20", shadowOf(end).getResultIntent().getStringExtra("SELECT_DATE"));
    }

    /** After 29 February of a leap year, the next year's February still takes a pick. */
    @Test
    public void aDayIsPickedAfterTheYearChangesUnderALatePick() {
        SelectDateActivity activity = open(true);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Steps the year forward, one click and one increment at a time, until it is divisible by
        // four, which this test takes as a leap year; from a year one past such a multiple, three
        // clicks are needed.
        while (year % 4 != 0) {
            activity.findViewById(R.id.year_right).performClick();
            year++;
        }
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Runs the pending main-looper work so the February page's day grid is laid out before
        // day() reads its children.
        shadowOf(Looper.getMainLooper()).idle();
        day(activity, "29").performClick();
        // With the 29th picked, the year moves to one whose February has no 29th, and a new day
        // must still be pickable there.
        activity.findViewById(R.id.year_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        day(activity, "5").performClick();
        activity.findViewById(R.id.ok_button).performClick();
        // The result holds the last day picked, in February of the year after the leap year.
        assertEquals((year + 1) + "-02-05", shadowOf(activity).getResultIntent().getStringExtra("SELECT_DATE"));
    }

    /** After the screen is rebuilt (a rotation), its days can still be picked. */
    @Test
    public void aDayIsPickedAfterTheScreenIsRebuilt() {
        Calendar now = Calendar.getInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDateActivity.class);
        ActivityController<SelectDateActivity> screen = Robolectric.buildActivity(SelectDateActivity.class, intent).setup();
        // recreate destroys the activity and builds it again as a configuration change would;
        // idling the looper lets the restored pager and fragments settle.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the controller's get() returns the new instance, whose views are the
        // ones now on screen.
        SelectDateActivity again = screen.get();
        day(again, "5").performClick();
        again.findViewById(R.id.ok_button).performClick();
        assertEquals(6001, shadowOf(again).getResultCode());
        assertEquals(String.format("%d-%02d-05", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1),
                shadowOf(again).getResultIntent().getStringExtra("SELECT_DATE"));
    }

    /**
     * The month arrows open as the month on show allows, and each step keeps the month label on
     * the page shown and the year as it was.
     */
    @Test
    public void theMonthArrowsStayOnThePageShownAndInTheYear() {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        SelectDateActivity activity = open(true);
        View left = activity.findViewById(R.id.month_left);
        View right = activity.findViewById(R.id.month_right);
        // Left should be disabled only in January (MONTH 0) and right only in December (MONTH 11).
        assertEquals(month > 0, left.isEnabled());
        assertEquals(month < 11, right.isEnabled());

        String year = text(activity, R.id.year_textview);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (View arrow : new View[]{left, right}) {
            // Clicks until the arrow disables itself, with 11 steps as the cap because that is the
            // widest move across twelve months.
            for (int step = 0; step < 11 && arrow.isEnabled(); step++) {
                arrow.performClick();
                // The label is the pager index plus one followed by 月, so page 1 shows "2月".
                assertEquals((pager.getCurrentItem() + 1) + "月", text(activity, R.id.month_textview));
                assertEquals(year, text(activity, R.id.year_textview));
            }
            // The left run ends on January (page 0). The right run then starts from there and ends
            // on December (page 11).
            assertEquals(arrow == left ? 0 : 11, pager.getCurrentItem());
        }
    }

    private static String text(SelectDateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setup() runs create, start, resume and the first layout, so the views can be found as soon
     * as this returns.
     */
    private static SelectDateActivity open(boolean isBegin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDateActivity.class)
                .putExtra("SELECT_DATE_IS_BEGIN", isBegin);
        return Robolectric.buildActivity(SelectDateActivity.class, intent).setup().get();
    }

    /** The day cell of the month on show. */
    private static TextView day(SelectDateActivity activity, String text) {
        // The fragment is taken from the adapter for the current position, and its grid's children
        // are read as they are laid out.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        CalendarFragment page = (CalendarFragment) ((FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        RecyclerView days = (RecyclerView) page.getView().findViewById(R.id.gridview);
        // Only the grid's attached children are scanned, and the first cell whose text matches is
        // returned.
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView cell = (TextView) days.getChildAt(i).findViewById(R.id.calendar_textview);
            if (text.equals(cell.getText().toString())) {
                return cell;
            }
        }
        // A missing day fails the test here with the text that was asked for, instead of returning
        // null.
        throw new AssertionError("no day " + text);
    }
}
