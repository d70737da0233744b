/*
 * Inflates dialog_tip, lets the caller fill the message, button text and image, and reports how it
 * closed to one Listener. The button path calls dismiss, which does not fire the cancel listener,
 * so a button tap reports only onConfirm.
 */
package com.garririx.flawsweeper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;

/**
 * A one-button tip dialog with an optional image and a message. The button closes it and calls
 * onConfirm; closing it otherwise (back, a touch outside) calls onCancel.
 */
public class TipDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private ImageView imageView;
    private TextView messageView;
    private Button button;
    private Listener listener;

    public TipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        imageView = (ImageView) findViewById(R.id.tip_image);
        messageView = (TextView) findViewById(R.id.tip_message);
        button = (Button) findViewById(R.id.tip_button);
        button.setOnClickListener(this);
        // The dialog is its own cancel listener and passes the event on only when a Listener is
        // set.
        setOnCancelListener(this);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        // The image becomes visible only here; until then it keeps the layout's initial
        // visibility.
        imageView.setVisibility(View.VISIBLE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is already closing when onConfirm runs.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
