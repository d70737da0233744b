/*
 * Builds a non-cancelable TipDialog with the success message and an OK button, and runs the
 * caller's action only when the dialog reports a confirm. The single helper instance holds no
 * state, so any screen can call show or showDialog with its own activity.
 */
package com.garririx.flawsweeper.tools;

import android.app.Activity;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.dialog.TipDialog;

/**
 * Shows the "done" confirmation after a login, a registration or a new password, and runs the
 * action when it is confirmed.
 */
public class ConfirmDialogHelper {
    private static ConfirmDialogHelper instance;

    public interface DialogAction {
        void onConfirm();
    }

    public static ConfirmDialogHelper getInstance() {
        if (instance == null) {
            instance = new ConfirmDialogHelper();
        }
        return instance;
    }

    public void show(Activity activity, final DialogAction action) {
        TipDialog dialog = new TipDialog(activity);
        // The dialog is made non-cancelable, so it is meant to end through its confirm button.
        dialog.setCancelable(false);
        dialog.setMessage(activity.getString(R.string.operate_success));
        dialog.setButtonText(activity.getString(R.string.ok));
        dialog.setListener(new TipDialog.Listener() {
            @Override
            public void onConfirm() {
                action.onConfirm();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Another name for show, with the same behaviour.
     */
    public void showDialog(Activity activity, DialogAction action) {
        show(activity, action);
    }
}
