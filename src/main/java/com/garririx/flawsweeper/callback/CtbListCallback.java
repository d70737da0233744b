/*
 * Callback interface receiving a FrameLayout, grade-subject entries from ErrorData and an int
 * color.
 */
package com.garririx.flawsweeper.callback;

import android.widget.FrameLayout;

import com.garririx.flawsweeper.entity.ErrorData;

import java.util.List;

public interface CtbListCallback {
    public void show(FrameLayout lay, List<ErrorData.Gradesubjectlist> data, int color);
}
