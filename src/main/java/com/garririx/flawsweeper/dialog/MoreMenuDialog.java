/*
 * Inflates dialog_more_menu, takes the question entry and a vertical offset from the caller, and
 * places itself only when showMenu runs. setCtinfo must come before showMenu, because showMenu
 * reads the entry's favourite flag to label the first item. The same entry is then handed back to
 * the listener on a tap.
 */
package com.garririx.flawsweeper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.entity.ErrorListEntity;

/**
 * The "more" menu of a question page, dropped below the more button: favourite (or remove the
 * favourite) and delete. A tap closes the menu, then tells the listener.
 */
public class MoreMenuDialog extends Dialog implements View.OnClickListener {

    public interface MenuActionListener {
        void onDeleteClick(ErrorListEntity.Ctinfo ctinfo);

        void onFavoriteClick(ErrorListEntity.Ctinfo ctinfo);
    }

    private TextView favoriteView;
    private int topOffset;
    private ErrorListEntity.Ctinfo ctinfo;
    private MenuActionListener listener;

    public MoreMenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more_menu);
        favoriteView = (TextView) findViewById(R.id.menu_favorite);
        favoriteView.setOnClickListener(this);
        findViewById(R.id.menu_delete).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    public void setTopOffset(int y) {
        topOffset = y;
    }

    public void setCtinfo(ErrorListEntity.Ctinfo ctinfo) {
        this.ctinfo = ctinfo;
    }

    public void setMenuActionListener(MenuActionListener listener) {
        this.listener = listener;
    }

    public void showMenu() {
        // An isfav of 1 offers removal; any other value, including 0, offers adding.
        favoriteView.setText(ctinfo.getIsfav() == 1 ? R.string.remove_favorite : R.string.add_favorite);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Pinned to the top end corner, with y as the pixel distance down from the top; for
        // example, a topOffset of 120 places the menu 120 px below the window's top edge.
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = topOffset;
        getWindow().setAttributes(params);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        // Any view other than favoriteView, here the delete item, counts as delete.
        if (v == favoriteView) {
            listener.onFavoriteClick(ctinfo);
        } else {
            listener.onDeleteClick(ctinfo);
        }
    }
}
