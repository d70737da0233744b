package com.garririx.flawsweeper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garririx.flawsweeper.R;

/**
 * Where a new avatar comes from: the camera or the album. A choice closes the dialog, then tells
 * the listener; cancel only closes it.
 */
public class AvatarDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onTakePhoto();

        void onChooseFromAlbum();
    }

    private Listener listener;

    public AvatarDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_avatar);
        // a sheet along the bottom of the screen
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_choose_album).setOnClickListener(this);
        findViewById(R.id.tv_avatar_cancel).setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_take_photo:
                listener.onTakePhoto();
                break;
            case R.id.tv_choose_album:
                listener.onChooseFromAlbum();
                break;
            default:
                break;
        }
    }
}
