package com.garririx.flawsweeper.activity;

import static com.garririx.flawsweeper.Stub.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garririx.flawsweeper.R;

import org.robolectric.Robolectric;

/** The V2 profile screens' tests: the area, school, grade and class picker they open. */
class V2Session {

    /**
     * Runs the AreaSchoolActivity that the host started and taps the rows at the positions, each
     * in the list that the tap before it brought.
     */
    static AreaSchoolActivity pick(Activity host, int... positions) {
        AreaSchoolActivity picker = Robolectric.buildActivity(AreaSchoolActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        for (int position : positions) {
            await(() -> adapter.getCount() > position);
            Object first = adapter.getItem(0);
            list.performItemClick(null, position, position);
            await(() -> picker.isFinishing() || adapter.getItem(0) != first);
        }
        return picker;
    }
}
