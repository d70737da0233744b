/*
 * Dialog showing a verification image and four one-character input boxes. Typing into a box moves
 * focus to the next box through afterTextChanged. Backspace in an empty box clears the previous
 * box and moves focus there through onBackSpace. getVerifyCode joins the four boxes. Each button
 * notifies the optional callback and then dismisses. The constructor must bind views before
 * setting content, because the overridden setContentView sizes the title to 80% of the shorter
 * screen side.
 */
package com.garririx.flawsweeper.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.util.BackspaceHelper;
import com.garririx.flawsweeper.util.AppUtils;
import com.garririx.flawsweeper.view.LastInputEditText;

/**
 * 输入验证码的Dialog
 */
public class VerifyCodeDialog extends AppCompatDialog implements  TextWatcher,  View.OnClickListener, BackspaceHelper.BackspaceListener {


    /**
     * onCancel follows the left button and onConfirm the right one; both run before the dialog
     * dismisses.
     */
    public interface Callback{

        void onConfirm();

        void onCancel();
    }

    private TextView titleView;
    private ImageView verifyImage;
    private Button leftButton;
    private Button rightButton;

    //四个验证码输入框
    private LastInputEditText firstCodeInput;
    private LastInputEditText secondCodeInput;
    private LastInputEditText thirdCodeInput;
    private LastInputEditText fourthCodeInput;


    /**
     * Optional; when null, the buttons only dismiss.
     */
    private Callback callback;

    public VerifyCodeDialog(Context context) {
        super(context, R.style.dialog_has_bg);
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.layout_verify_dialog, null);
        // Must run before setContentView below, because that override reads titleView's layout
        // params and would fail on a null field.
        bindViews(contentView);


        // Android requires window features to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    private void bindViews(View contentView) {
        titleView = (TextView)contentView.findViewById(R.id.tv_title);
        verifyImage = (ImageView)contentView.findViewById(R.id.iv_verify);
        leftButton = (Button)contentView.findViewById(R.id.btn_left);
        rightButton = (Button)contentView.findViewById(R.id.btn_right);
        firstCodeInput = (LastInputEditText)contentView.findViewById(R.id.et1);
        secondCodeInput = (LastInputEditText)contentView.findViewById(R.id.et2);
        thirdCodeInput = (LastInputEditText)contentView.findViewById(R.id.et3);
        fourthCodeInput = (LastInputEditText)contentView.findViewById(R.id.et4);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // The fourth box gets no watcher because there is no box after it to advance to.
        firstCodeInput.addTextChangedListener(this);
        secondCodeInput.addTextChangedListener(this);
        thirdCodeInput.addTextChangedListener(this);

        // The first box gets no backspace listener because there is no box before it to return to.
        secondCodeInput.setBackspaceListener(this);
        thirdCodeInput.setBackspaceListener(this);
        fourthCodeInput.setBackspaceListener(this);
    }

    public void loadVerifyImage(String url){
        // With both caches off, every call fetches the image again, so reloading the same URL
        // shows a fresh image instead of a cached one.
        DisplayImageOptions options = new  DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();

        ImageLoader.getInstance().displayImage(url, verifyImage, options);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setContentView(View view) {
        // Casts on the assumption that the title's parent is a RelativeLayout.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)titleView.getLayoutParams();

        int width = AppUtils.getScreenWidth(getContext());
        int height = AppUtils.getScreenHeight(getContext());
        // The shorter side sets the width, so both orientations give the same size: 1080x1920 and
        // 1920x1080 both give 864 pixels.
        if(width > height){
            param.width = (int)(height * 0.8);
        }else{
            param.width = (int)(width * 0.8);
        }
        titleView.setLayoutParams(param);

        super.setContentView(view);
    }

    public void onClick(View v) {
        // Both buttons dismiss even when no callback is set.
        switch (v.getId()){
            case R.id.btn_left:
                if(null != callback){
                    callback.onCancel();
                }
                dismiss();
                break;
            case R.id.btn_right:
                if(null != callback){
                    callback.onConfirm();
                }
                dismiss();
                break;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        // Text set from code can fire the watcher while nothing in the dialog has focus.
        if(null == getCurrentFocus()){
            return;
        }
        // Only non-empty text advances focus. Since the three boxes share this watcher, the
        // focused box is taken as the one that changed.
        if(!s.toString().isEmpty()){
            switch (getCurrentFocus().getId()){
                case R.id.et1:
                    secondCodeInput.requestFocus();
                    secondCodeInput.findFocus();
                    // Puts the cursor after any existing text in the box that gains focus.
                    secondCodeInput.setSelection(secondCodeInput.getText().length());
                    break;
                case R.id.et2:
                    thirdCodeInput.requestFocus();
                    thirdCodeInput.findFocus();
                    thirdCodeInput.setSelection(thirdCodeInput.getText().length());
                    break;
                case R.id.et3:
                    fourthCodeInput.requestFocus();
                    fourthCodeInput.findFocus();
                    fourthCodeInput.setSelection(fourthCodeInput.getText().length());
                    break;
            }
        }
    }

    //返回目前输入的验证码
    public String getVerifyCode(){
        // Each part is trimmed, and empty boxes add nothing, so the result can be shorter than
        // four characters.
        return firstCodeInput.getText().toString().trim() + secondCodeInput.getText().toString().trim() + thirdCodeInput.getText().toString().trim() + fourthCodeInput.getText().toString().trim();
    }

    @Override
    public boolean onBackSpace() {
        if(null != getCurrentFocus()){
            // Returns true whenever the focused box is empty, including the first box where no
            // case matches, and false when it holds text.
            if(((EditText)getCurrentFocus()).getText().toString().trim().isEmpty()){
                switch (getCurrentFocus().getId()){
                    case R.id.et2:
                        // One backspace from an empty box deletes the previous digit. For example,
                        // with "1" and "2" typed and box three focused and empty, backspace clears
                        // "2" and focuses box two.
                        firstCodeInput.setText("");
                        firstCodeInput.requestFocus();
                        firstCodeInput.findFocus();
                        firstCodeInput.setSelection(firstCodeInput.getText().length());
                        break;
                    case R.id.et3:
                        secondCodeInput.setText("");
                        secondCodeInput.requestFocus();
                        secondCodeInput.findFocus();
                        secondCodeInput.setSelection(secondCodeInput.getText().length());
                        break;
                    case R.id.et4:
                        thirdCodeInput.setText("");
                        thirdCodeInput.requestFocus();
                        thirdCodeInput.findFocus();
                        thirdCodeInput.setSelection(thirdCodeInput.getText().length());
                        break;
                }
                return true;
            }else{
                return false;
            }
        }
        return false;
    }
}
