/*
 * A password field with a button on its right that switches the text between masked and shown.
 * Only the constructor that receives an AttributeSet reads the layout attributes for hint, left
 * icon, hint color and text size, and it does so after the inner views are inflated. Text access
 * and change listeners are forwarded to the inner EditText.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garririx.flawsweeper.R;

/**
 * @描述 用于封装类型密码类型的hintText view
 * 里面包含一个可以显示或者隐藏密码的ivButton
 */
public class MyPasswordEditTextView extends LinearLayout {
    /**
     * Namespace of the app's own res-auto attributes, which initDefaultVal reads by name.
     */
    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private EditText passwordEdit;
    private ImageView rightImageview;


    public MyPasswordEditTextView(Context context) {
        super(context);
        init();
    }

    public MyPasswordEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initDefaultVal(attrs);
    }

    /**
     * 读取自定义属性的值 如hint
     *
     * @param attrs
     */
    private void initDefaultVal(AttributeSet attrs) {
        // hint, leftImg and hintTextColor fall back to resource id 0, so any layout using this
        // view needs to set all three.
        int id = attrs.getAttributeResourceValue(NAMESPACE, "hint", 0);
        passwordEdit.setHint(getResources().getString(id));

        id = attrs.getAttributeResourceValue(NAMESPACE, "leftImg", 0);
        Drawable leftDrawable = getResources().getDrawable(id);
        // setCompoundDrawables draws the icon with its bounds exactly as set, so the icon is sized
        // here to its minimum width and height.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        passwordEdit.setCompoundDrawables(leftDrawable, null, null, null);

        id = attrs.getAttributeResourceValue(NAMESPACE, "hintTextColor", 0);
        passwordEdit.setHintTextColor(getResources().getColor(id));
        // textSize falls back to the 44px dimension and is applied in raw pixels, so the size
        // taken from resources is not scaled a second time.
        id = attrs.getAttributeResourceValue(NAMESPACE, "textSize", R.dimen.text_size_1080_44px);
        if (id > 0)
            passwordEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));
    }

    private void init() {
        inflate(getContext(), R.layout.view_password_edittext, this);

        passwordEdit = (EditText) findViewById(R.id.password_edittext);

        rightImageview = (ImageView) findViewById(R.id.password_enable_iv);

        setListener();
    }

    private void setListener() {
        rightImageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前光标位置
                int selectionStartIndex = passwordEdit.getSelectionStart();

                // The button's selected state records the mode: selected means plain text,
                // unselected means masked.
                rightImageview.setSelected(!rightImageview.isSelected());
                if (rightImageview.isSelected()) {
                    // 明文
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 密文
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                passwordEdit.postInvalidate();
                passwordEdit.requestFocus();
                if (selectionStartIndex != -1) {
                    passwordEdit.setSelection(selectionStartIndex);
                } else {
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }

            }
        });
    }

    public void addTextChangedListener(TextWatcher watcher) {
        passwordEdit.addTextChangedListener(watcher);
    }

    public Editable getText() {
        return passwordEdit.getText();
    }
}
