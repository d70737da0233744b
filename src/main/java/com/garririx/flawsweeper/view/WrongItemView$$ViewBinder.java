/*
 * Connects a WrongItemView to three child views. bind looks each one up by id in the source, casts
 * it to the field's type and assigns it; unbind sets the same fields back to null. The description
 * strings name the field in the error raised when a required view is missing.
 */
package com.garririx.flawsweeper.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garririx.flawsweeper.R;

public class WrongItemView$$ViewBinder<T extends WrongItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_ct_image, "field 'iv_ct_image'");
        target.iv_ct_image = finder.castView(view, R.id.iv_ct_image, "field 'iv_ct_image'");
        view = finder.findRequiredView(source, R.id.circleProgressBarView, "field 'circleProgressBarView'");
        target.circleProgressBarView = finder.castView(view, R.id.circleProgressBarView, "field 'circleProgressBarView'");
        view = finder.findRequiredView(source, R.id.iv_sync_hint, "field 'iv_sync'");
        target.iv_sync = finder.castView(view, R.id.iv_sync_hint, "field 'iv_sync'");
    }

    @Override public void unbind(T target) {
        target.iv_ct_image = null;
        target.circleProgressBarView = null;
        target.iv_sync = null;
    }
}
