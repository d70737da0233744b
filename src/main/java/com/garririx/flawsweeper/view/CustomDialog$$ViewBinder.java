/*
 * Connects a CustomDialog to its layout. bind looks up each required view by id in the given
 * source, casts it to the field's type and stores it on the target; unbind clears those same
 * fields. The three buttons btn_left, btn_right and update_btn also get a
 * DebouncingOnClickListener that forwards to target.onClick, which picks the listener callback by
 * view id. bind must run after the dialog's content view is set, because every lookup is required
 * and ButterKnife throws on a missing id, putting the quoted description in its message.
 */
package com.garririx.flawsweeper.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garririx.flawsweeper.R;

public class CustomDialog$$ViewBinder<T extends CustomDialog> implements ButterKnife.ViewBinder<T>{
    /**
     * Each field takes two steps: findRequiredView fetches the view, failing on a missing id, and
     * castView converts it to the field type. The local view is reused between fields, so each
     * listener goes onto the view fetched just before it.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.tv_title, "field 'titleTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_message, "field 'messageTv'");
        target.messageTv = finder.castView(view, R.id.tv_message, "field 'messageTv'");
        view = (View) finder.findRequiredView(source, R.id.tv_message_pro, "field 'tv_message_pro'");
        target.tv_message_pro = finder.castView(view, R.id.tv_message_pro, "field 'tv_message_pro'");
        view = (View) finder.findRequiredView(source, R.id.btn_left, "field 'leftBtn' and method 'onClick'");
        target.leftBtn = finder.castView(view, R.id.btn_left, "field 'leftBtn'");
        // The debouncing listener ignores further clicks until its re-enable runnable has run on
        // the main thread, so a fast double tap reaches onClick once; the same handler serves all
        // three buttons.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_right, "field 'rightBtn' and method 'onClick'");
        target.rightBtn = finder.castView(view, R.id.btn_right, "field 'rightBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.download_layout, "field 'download_layout'");
        target.download_layout = finder.castView(view, R.id.download_layout, "field 'download_layout'");
        view = (View) finder.findRequiredView(source, R.id.size, "field 'apk_size'");
        target.apk_size = finder.castView(view, R.id.size, "field 'apk_size'");
        view = (View) finder.findRequiredView(source, R.id.current_size, "field 'apk_current_size'");
        target.apk_current_size = finder.castView(view, R.id.current_size, "field 'apk_current_size'");
        view = (View) finder.findRequiredView(source, R.id.total_size, "field 'apk_total_size'");
        target.apk_total_size = finder.castView(view, R.id.total_size, "field 'apk_total_size'");
        view = (View) finder.findRequiredView(source, R.id.download_speed, "field 'download_speed'");
        target.download_speed = finder.castView(view, R.id.download_speed, "field 'download_speed'");
        view = (View) finder.findRequiredView(source, R.id.update_btn, "field 'updateBtn' and method 'onClick'");
        target.updateBtn = finder.castView(view, R.id.update_btn, "field 'updateBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.update_btn_layout, "field 'update_btn_layout'");
        target.update_btn_layout = finder.castView(view, R.id.update_btn_layout, "field 'update_btn_layout'");
        view = (View) finder.findRequiredView(source, R.id.ok_and_diss, "field 'ok_and_diss'");
        target.ok_and_diss = finder.castView(view, R.id.ok_and_diss, "field 'ok_and_diss'");
        view = (View) finder.findRequiredView(source, R.id.download_progress, "field 'download_progress'");
        target.download_progress = finder.castView(view, R.id.download_progress, "field 'download_progress'");
    }

    /**
     * Nulls every bound field so the dialog no longer holds its views; the click listeners set in
     * bind stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.titleTv = null;
        target.messageTv = null;
        target.tv_message_pro = null;
        target.leftBtn = null;
        target.rightBtn = null;
        target.download_layout = null;
        target.apk_size = null;
        target.apk_current_size = null;
        target.apk_total_size = null;
        target.download_speed = null;
        target.updateBtn = null;
        target.update_btn_layout = null;
        target.ok_and_diss = null;
        target.download_progress = null;
    }
}
