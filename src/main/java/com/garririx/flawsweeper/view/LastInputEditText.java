/*
 * An EditText that keeps the caret at the end of its text and reports backspace presses through a
 * BackspaceHelper. Each constructor creates the helper without a target. Each time an input method
 * connects, the helper then wraps whatever InputConnection the base class builds. Because of this,
 * setBackspaceListener works whether it is called before or after the field gains focus.
 */
package com.garririx.flawsweeper.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.garririx.flawsweeper.util.BackspaceHelper;

/**
 * @描述 光标始终置于末尾 并可监听退格键
 */
public class LastInputEditText extends AppCompatEditText {
    private BackspaceHelper inputWrapper;

    public LastInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LastInputEditText(Context context) {
        super(context);
        init();
    }

    private void init() {
        inputWrapper = new BackspaceHelper(null, true);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        inputWrapper.setTarget(super.onCreateInputConnection(outAttrs));
        return inputWrapper;
    }

    public void setBackspaceListener(BackspaceHelper.BackspaceListener backspaceListener) {
        inputWrapper.setBackspaceListener(backspaceListener);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed selection, meaning a plain caret, is moved to the end of the text; a range
        // selection is left as the user made it.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }
}
