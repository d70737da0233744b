package com.garririx.flawsweeper.util;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Wraps an input connection and asks the listener first about each backspace; when the listener
 * returns true, the key is consumed.
 */
public class BackspaceHelper extends InputConnectionWrapper {

    public interface BackspaceListener {
        /** @return true when the backspace was handled and must not reach the field */
        default boolean onBackSpace() {
            return handleBackspace();
        }

        /** The same question under its other name; onBackSpace asks it unless overridden. */
        default boolean handleBackspace() {
            return false;
        }
    }

    private BackspaceListener backspaceListener;

    public BackspaceHelper(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setBackspaceListener(BackspaceListener backspaceListener) {
        this.backspaceListener = backspaceListener;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && backspaceListener != null && backspaceListener.onBackSpace()) {
            return true;
        }
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // soft keyboards delete one character this way instead of sending KEYCODE_DEL
        if (beforeLength == 1 && afterLength == 0 && backspaceListener != null && backspaceListener.onBackSpace()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
