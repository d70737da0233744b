/*
 * Opens CommonFragmentActivity on AboutFragment through createIntent, as the app does, and checks
 * the hosting it provides. The fragment sits in the R.id.fragment container and the title bar
 * shows the given title. Both the title bar's back layout and onBackPressed finish the activity,
 * and the second test also checks the result code.
 */
package com.garririx.flawsweeper.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.fragment.AboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonFragmentActivityTest {

    @Test
    public void hostsTheFragmentUnderATitleBarWhoseBackButtonFinishes() {
        CommonFragmentActivity activity = about();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof AboutFragment);
        assertEquals("关于", ((TextView) activity.titleBar.findViewById(R.id.tv_title_bar_title)).getText().toString());

        View back = activity.findViewById(R.id.title_bar_back_layout);
        assertEquals(View.VISIBLE, back.getVisibility());
        // A click on the visible back layout is enough to finish; this test checks no result code.
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBackKeyFinishesWithTheSameResultAsTheBackButton() {
        CommonFragmentActivity activity = about();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // RESULT_OK is the constant CommonFragmentActivity inherits from Activity, so the back key
        // finishes with a success result.
        assertEquals(CommonFragmentActivity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** The about page as the app opens it, under the title "关于". */
    private static CommonFragmentActivity about() {
        // The last two arguments, null and "1", are passed as they stand; only the fragment and
        // the title are checked.
        Intent intent = CommonFragmentActivity.createIntent(RuntimeEnvironment.getApplication(),
                "关于", AboutFragment.class, null, "1");
        return Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
    }
}
