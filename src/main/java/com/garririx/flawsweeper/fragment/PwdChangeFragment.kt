/*
 * A fragment collects a new password twice, in two fields, and getConfirmedPassword returns it
 * only when both fields match. The fragment itself acts as text watcher, touch listener and,
 * through lambdas, focus handler for both EditTexts. afterTextChanged shows each clear icon only
 * while its field has text and focus. onTouch switches the tapped field between two input types
 * and swaps its right icon. The three icons are loaded in onViewCreated, and they must exist
 * before the first touch because onTouch reads them.
 */
package com.garririx.flawsweeper.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.support.v4.app.Fragment
import com.garririx.flawsweeper.R
import com.garririx.flawsweeper.util.requireView
import com.garririx.flawsweeper.util.ToastUtil

class PwdChangeFragment : Fragment(), TextWatcher, View.OnTouchListener {

    /**
     * One flag for both fields; onTouch first reads it from the tapped field's input type, so each
     * field toggles from its own state.
     */
    private var passwordVisible = false
    /**
     * Set in onViewCreated. Reading it earlier throws, as with any unset lateinit property.
     */
    lateinit var leftIcon : Drawable
    lateinit var hideIcon : Drawable
    lateinit var showIcon : Drawable

    /**
     * s is ignored and both fields are checked on every call, so one method serves both watchers
     * and both focus listeners.
     */
    override fun afterTextChanged(s: Editable?) {

        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_pwd).text)) {
            requireView().findViewById<ImageView>(R.id.iv_et_pwd_clear).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_et_pwd_clear).visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_repeat_pwd).text)) {
            requireView().findViewById<ImageView>(R.id.iv_et_repeat_pwd_clear).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_et_repeat_pwd_clear).visibility = View.VISIBLE
        }
        // The focus checks run last, so an unfocused field's icon is hidden even when it has text.
        // For example, moving focus to the repeat field hides the first field's clear icon.
        if (!requireView().findViewById<EditText>(R.id.et_pwd).hasFocus()) {
            requireView().findViewById<ImageView>(R.id.iv_et_pwd_clear).visibility = View.INVISIBLE
        }
        if (!requireView().findViewById<EditText>(R.id.et_repeat_pwd).hasFocus()) {
            requireView().findViewById<ImageView>(R.id.iv_et_repeat_pwd_clear).visibility = View.INVISIBLE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pwd_change, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        leftIcon = resources.getDrawable(R.drawable.icon_pwd_login)
        hideIcon = resources.getDrawable(R.drawable.icon_pwd_hide)
        showIcon = resources.getDrawable(R.drawable.icon_pwd_show)
        leftIcon.setBounds(0, 0, leftIcon.minimumWidth, leftIcon.minimumHeight)
        hideIcon.setBounds(0, 0, hideIcon.minimumWidth, hideIcon.minimumHeight)
        showIcon.setBounds(0, 0, showIcon.minimumWidth, showIcon.minimumHeight)
        // The same instance listens to both fields, so onTouch works on the view it is given and
        // afterTextChanged checks both fields.
        requireView().findViewById<EditText>(R.id.et_pwd).setOnTouchListener(this)
        requireView().findViewById<EditText>(R.id.et_repeat_pwd).setOnTouchListener(this)

        requireView().findViewById<EditText>(R.id.et_pwd).addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.et_repeat_pwd).addTextChangedListener(this)

        // A focus change does not change the text, so afterTextChanged is called directly to
        // refresh the clear icons.
        requireView().findViewById<EditText>(R.id.et_pwd).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> afterTextChanged(null) }
        requireView().findViewById<EditText>(R.id.et_repeat_pwd).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> afterTextChanged(null) }

        // setText("") fires the watcher, which then hides this clear icon because the field is
        // empty.
        requireView().findViewById<ImageView>(R.id.iv_et_pwd_clear).setOnClickListener { requireView().findViewById<EditText>(R.id.et_pwd).setText("") }
        requireView().findViewById<ImageView>(R.id.iv_et_repeat_pwd_clear).setOnClickListener { requireView().findViewById<EditText>(R.id.et_repeat_pwd).setText("") }

        // With the first field focused, its clear icon can appear as soon as text is typed.
        requireView().findViewById<EditText>(R.id.et_pwd).requestFocus()
    }

    fun getConfirmedPassword(): String {
        // When both fields are empty, a toast is shown and an empty string is returned. When only
        // one is empty, for example "abc" and "", control falls to the mismatch branch. Unlike the
        // activity, the text is not trimmed.
        if (requireView().findViewById<EditText>(R.id.et_pwd).text.toString() == "" && requireView().findViewById<EditText>(R.id.et_repeat_pwd).text.toString() == "") {
            ToastUtil.showToast(context, R.string.pwd_is_empty)
            return ""
        } else if (requireView().findViewById<EditText>(R.id.et_pwd).text.toString() == requireView().findViewById<EditText>(R.id.et_repeat_pwd).text.toString()) {
            return requireView().findViewById<EditText>(R.id.et_pwd).text.toString()
        } else {
            ToastUtil.showToast(context, R.string.pwd_not_equal)
            return ""
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Tapping the right-hand icon toggles between hidden and visible password text
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // The cast holds because this listener is attached only to the two EditTexts. Index 2 is
        // the right-hand drawable.
        var drawable = (view as EditText).compoundDrawables[2]
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            if (event.x > view.width
                    - view.paddingRight - drawable.intrinsicWidth) {
                // The shared flag is taken from this field's input type. A field at 0x91 switches
                // to 0x81 with the hide icon, and any other value switches to 0x91 with the show
                // icon.
                passwordVisible = view.inputType == 0x91
                if (passwordVisible) {
                    view.inputType = 0x81
                    view.setCompoundDrawables(leftIcon, null, hideIcon, null)
                } else {
                    view.inputType = 0x91
                    view.setCompoundDrawables(leftIcon, null, showIcon, null)
                }
                // After the flip, the flag is true exactly when the tapped field was just set to
                // 0x91.
                passwordVisible = !passwordVisible
            }
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            return false
        }
        return false
    }
}
