/*
 * A ProgressDialog that shows its own progress_drawable layout instead of the stock one. The
 * layout is inflated once in the constructor and swapped in each time the dialog is shown.
 */
package com.garririx.flawsweeper.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garririx.flawsweeper.R;

public class QGProgressDialog extends ProgressDialog {
    private View view;
    private TextView tv_msg;
    private LinearLayout linearLayout;

    public QGProgressDialog(Context context) {
        super(context);
        init(context);
    }

    public QGProgressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        view = View.inflate(context, R.layout.progress_drawable, null);
        tv_msg = (TextView) view.findViewById(R.id.progress_dialog_tv);
        linearLayout = (LinearLayout) view.findViewById(R.id.loading);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Writes only into the custom layout's text, not the superclass message.
        tv_msg.setText(message);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show, once ProgressDialog has built its own content, so the custom view
        // replaces that content rather than being replaced by it.
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setInverseBackgroundForced(false);
    }
}
