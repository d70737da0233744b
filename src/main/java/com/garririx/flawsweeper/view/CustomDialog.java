/*
 * A dialog whose content is the inflated layout_dialog, with a width of 80% of the smaller of
 * AppUtils' screen width and height. The constructors inflate the layout, bind the views through
 * ButterKnife and size the window. Callers then fill in text and pick a button set with showView
 * or setSingleButton. Clicks on the left, right and update buttons reach them through
 * OnDialogButtonClickListener. The binder writes straight into the annotated fields, so their ids
 * and types must match the layout.
 */
package com.garririx.flawsweeper.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.util.AppUtils;

public class CustomDialog extends Dialog {

    @Bind(R.id.btn_left) Button leftBtn;
    @Bind(R.id.btn_right) Button rightBtn;
    @Bind(R.id.update_btn) Button updateBtn;
    @Bind(R.id.tv_title) public TextView titleTv;
    @Bind(R.id.tv_message)public TextView messageTv;
    @Bind(R.id.tv_message_pro)public TextView tv_message_pro;
    @Bind(R.id.download_layout)public LinearLayout download_layout;
    @Bind(R.id.update_btn_layout) LinearLayout update_btn_layout;
    @Bind(R.id.ok_and_diss)LinearLayout ok_and_diss;
    @Bind(R.id.download_progress) public ProgressBar download_progress;
    @Bind(R.id.size)TextView apk_size;
    @Bind(R.id.current_size) TextView apk_current_size;
    @Bind(R.id.total_size) TextView apk_total_size;
    @Bind(R.id.download_speed) TextView download_speed;

    /**
     * Null until setOnDialogButtonClickListener is called; onClick ignores clicks before that.
     */
    OnDialogButtonClickListener listener;

    public CustomDialog(Context context) {
        super(context);
        initView();
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    private void initView(){
        View view =  LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog,null);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setContentView(view);
        // Runs after setContentView because the binder looks up each view in the dialog's content.
        ButterKnife.bind(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = AppUtils.getScreenWidth();
        int height = AppUtils.getScreenHeight();
        // Uses the shorter side so the dialog fits in either orientation: a 1080x1920 portrait
        // screen gives 0.8*1080 = 864 px, and a 1920x1080 landscape screen also gives 864.
        if(width>height){
            lp.width=(int)(height*0.8);
        }else{
            lp.width=(int)(width*0.8);
        }
        dialogWindow.setAttributes(lp);
    }


    /**
     * Dispatches by view id to the matching listener method and passes this dialog, so the
     * callback can dismiss it.
     */
    @OnClick({R.id.btn_right,R.id.btn_left,R.id.update_btn}) public void onClick(View v){
        if(listener!=null){
            switch (v.getId()) {
                case R.id.update_btn:
                    listener.onDialogUpdateButtonClick(v,this);
                    break;
                case R.id.btn_left:
                    listener.onDialogLeftButtonClick(v,this);
                    break;
                case R.id.btn_right:
                    listener.onDialogRightButtonClick(v,this);
                    break;
                default:
                    break;
            }
       }
    }



    public Button getLeftBtn(){
        return leftBtn;
    }

    /**
     * 过期方法
     * @param title
     */
    @Deprecated
    public void setTitle(String title) {
        titleTv.setText(title);
    }


    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void setMessageGravity(int gravity) {
        messageTv.setGravity(gravity);
    }

    public void setLeftText(String txt){
        leftBtn.setText(txt);
    }

    public void setRightText(String txt){
        rightBtn.setText(txt);
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener){
        this.listener = listener;
    }

    /**
     * Replaces the right button's click listener set during binding, so its taps go to the given
     * listener instead of onClick and OnDialogButtonClickListener.
     */
    public void setSingleButton(String txt, View.OnClickListener listener){
        leftBtn.setVisibility(View.GONE);
        rightBtn.setText(txt);
        rightBtn.setOnClickListener(listener);
    }

    public interface OnDialogButtonClickListener{
        void onDialogUpdateButtonClick(View v, Dialog dialog);
        void onDialogLeftButtonClick(View v, Dialog dialog);
        void onDialogRightButtonClick(View v, Dialog dialog);
    }

    /**
     * Only makes views visible and never hides them, so it depends on the layout's defaults. A
     * flag of 0 shows the plain message with ok_and_diss. Any other flag shows tv_message_pro,
     * plus update_btn_layout when isfocses is 0 and ok_and_diss otherwise.
     */
    public void showView(int flag,int isfocses){
        if(flag==0){
            messageTv.setVisibility(View.VISIBLE);
            ok_and_diss.setVisibility(View.VISIBLE);
        }else{
            tv_message_pro.setVisibility(View.VISIBLE);
            if(isfocses == 0)
                update_btn_layout.setVisibility(View.VISIBLE);
            else
                ok_and_diss.setVisibility(View.VISIBLE);
        }

    }
}
