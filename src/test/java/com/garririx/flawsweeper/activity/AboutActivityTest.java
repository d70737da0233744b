/*
 * Starts the About screen under Robolectric and checks three things: it builds without a title
 * bar, it shows its name string in the title text view, and it finishes when the return icon is
 * clicked.
 */
package com.garririx.flawsweeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garririx.flawsweeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** A BaseActivity whose layout has no TitleBar starts, and its return icon closes it. */
    @Test
    public void showsTheAboutPageAndTheReturnIconFinishes() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // titleBar stays null here, so the screen has to come up through setup from a layout that
        // lacks that view.
        assertNull(activity.titleBar);
        assertEquals(activity.getString(R.string.about_name),
                ((TextView) activity.findViewById(R.id.title_textview)).getText().toString());
        activity.findViewById(R.id.returnhome_imageview).performClick();
        assertTrue(activity.isFinishing());
    }
}
