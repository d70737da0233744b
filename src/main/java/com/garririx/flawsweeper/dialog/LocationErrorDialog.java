package com.garririx.flawsweeper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.garririx.flawsweeper.R;

/**
 * Tells the user that the location permission is missing, so no nearby campus can be found.
 */
public class LocationErrorDialog extends Dialog {

    public LocationErrorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_location_error);
        findViewById(R.id.btn_location_error_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
