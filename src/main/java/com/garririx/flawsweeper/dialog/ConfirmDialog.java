/*
 * Builds a title-less dialog from dialog_confirm and lets the caller set its message, button
 * texts, icon and phone line before showing it. Every setter has a second name that only forwards
 * to the first, so screens written against either name drive the same views. Each button tap goes
 * through one chain of default methods in ActionListener, and with no listener set a tap does
 * nothing beyond closing the dialog.
 */
package com.garririx.flawsweeper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;

/**
 * A two-button confirm dialog with an optional icon, a message and an optional contact phone.
 * Either button closes the dialog, then tells the listener.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * The screens name the two buttons differently; each pair passes on to the next, so a
     * listener overrides the one pair it uses.
     */
    public interface ActionListener {
        /**
         * Confirm path: onConfirm, onPositiveClick, onConfirmLogout, onRightClick. Overriding any
         * step ends the chain there unless that override calls on itself.
         */
        default void onConfirm() {
            onPositiveClick();
        }

        /**
         * Cancel path, built the same way: onCancel, onNegativeClick, onCancelLogout, onLeftClick.
         */
        default void onCancel() {
            onNegativeClick();
        }

        default void onPositiveClick() {
            onConfirmLogout();
        }

        default void onNegativeClick() {
            onCancelLogout();
        }

        default void onConfirmLogout() {
            onRightClick();
        }

        default void onCancelLogout() {
            onLeftClick();
        }

        /**
         * The last link of each chain does nothing, so a listener that overrides no method ignores
         * both buttons.
         */
        default void onRightClick() {
        }

        default void onLeftClick() {
        }
    }

    private ImageView iconView;
    private TextView messageView;
    private TextView contactPhoneView;
    private Button cancelButton;
    private Button confirmButton;
    private ActionListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        iconView = (ImageView) findViewById(R.id.confirm_icon);
        messageView = (TextView) findViewById(R.id.confirm_message);
        contactPhoneView = (TextView) findViewById(R.id.confirm_contact_phone);
        cancelButton = (Button) findViewById(R.id.confirm_cancel);
        confirmButton = (Button) findViewById(R.id.confirm_ok);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setIcon(Drawable drawable) {
        // The icon becomes visible only here; until then it keeps whatever visibility the layout
        // gives it.
        iconView.setImageDrawable(drawable);
        iconView.setVisibility(View.VISIBLE);
    }

    public void setImage(Drawable drawable) {
        setIcon(drawable);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setNegativeButton(String text) {
        setCancelText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setPositiveButton(String text) {
        setConfirmText(text);
    }

    public void setContactPhone(String phone) {
        // The phone is passed as the format argument of R.string.contact_phone, and the line is
        // shown only once a phone is set.
        contactPhoneView.setText(getContext().getString(R.string.contact_phone, phone));
        contactPhoneView.setVisibility(View.VISIBLE);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setListener(ActionListener listener) {
        setActionListener(listener);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        // Compared by identity: any view other than confirmButton, here cancelButton, takes the
        // cancel chain.
        if (v == confirmButton) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
