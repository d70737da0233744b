/*
 * Runs a four-field code entry form that moves focus forward as characters are typed and moves
 * back when backspace is pressed in an empty field, then joins the fields into one code.
 * onViewCreated attaches text watchers to the first three fields and backspace listeners to the
 * last three. Both callbacks choose their action from the id of the activity's focused view, not
 * from the edited text. Every field lookup goes through a per-view cache that onDestroyView
 * empties.
 */
package com.garririx.flawsweeper.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.garririx.flawsweeper.R
import com.garririx.flawsweeper.util.BackspaceHelper
import com.garririx.flawsweeper.view.LastInputEditText
import java.util.HashMap

class VerifyCodeFragment :Fragment(), TextWatcher,BackspaceHelper.BackspaceListener{
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // et4 gets no text watcher, so typing there moves focus nowhere. et1 gets no backspace
        // listener, so backspace in et1 never moves focus back.
        val et1=findCachedView(R.id.et1) as LastInputEditText
        et1.addTextChangedListener(this)
        val et2=findCachedView(R.id.et2) as LastInputEditText
        et2.addTextChangedListener(this)
        val et3=findCachedView(R.id.et3) as LastInputEditText
        et3.addTextChangedListener(this)
        // These repeat lookups of et2 and et3 are served from the cache filled just above.
        val et2Back=findCachedView(R.id.et2) as LastInputEditText
        et2Back.setBackspaceListener(this)
        val et3Back=findCachedView(R.id.et3) as LastInputEditText
        et3Back.setBackspaceListener(this)
        val et4Back=findCachedView(R.id.et4) as LastInputEditText
        et4Back.setBackspaceListener(this)

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * The Editable does not say which field changed, so the focused field's id decides: text in
     * et1 sends focus to et2, and so on up to et4. A field edited down to empty does nothing here.
     */
    override fun afterTextChanged(s: Editable?) {
        if (activity?.getCurrentFocus() == null) {
            return
        }
        when {
            s.toString().isNotEmpty() -> when (activity?.getCurrentFocus()?.id) {
                R.id.et1 -> {
                    val et2View=findCachedView(R.id.et2) as LastInputEditText
                    et2View.requestFocus()
                    et2View.findFocus()
                    // Placing the cursor after any existing text makes the next keystroke append
                    // to it.
                    et2View.setSelection(et2View.text.length)
                }
                R.id.et2 -> {
                    val et3View=findCachedView(R.id.et3) as LastInputEditText
                    et3View.requestFocus()
                    et3View.findFocus()
                    et3View.setSelection(et3View.text.length)
                }
                R.id.et3 -> {
                    val et4View=findCachedView(R.id.et4) as LastInputEditText
                    et4View.requestFocus()
                    et4View.findFocus()
                    et4View.setSelection(et4View.text.length)
                }
            }
        }
    }

    /**
     * Trims each field and joins the four in order, so "1","2","3","4" gives "1234". A blank field
     * adds nothing, so a partly filled form yields a shorter string.
     */
    fun collectCode() : String{
        val builder = StringBuilder()
        val et1View=findCachedView(R.id.et1) as LastInputEditText
        builder.append(et1View.text.toString().trim())
        val et2View=findCachedView(R.id.et2) as LastInputEditText
        builder.append(et2View.text.toString().trim())
        val et3View=findCachedView(R.id.et3) as LastInputEditText
        builder.append(et3View.text.toString().trim())
        val et4View=findCachedView(R.id.et4) as LastInputEditText
        builder.append(et4View.text.toString().trim())
        return builder.toString()
    }

    /**
     * When the focused field is empty, clears the previous field and moves focus back to it.
     */
    override fun handleBackspace(): Boolean {
        // Returns false when nothing is focused or the focused field holds non-blank text.
        // Otherwise it returns true, even when the focused id matches none of the cases below.
        if (activity?.getCurrentFocus() == null) {
            return false
        }
        val input = (activity?.getCurrentFocus() as EditText).text.toString()
        // Trimming every char at or below space makes a whitespace-only field count as empty.
        val inputAfterProcess = input.trim { it <= ' ' }
        if (inputAfterProcess.isNotEmpty()) {
            return false
        }
        when (activity?.currentFocus?.id) {
            R.id.et2 -> {
                val et1View=findCachedView(R.id.et1) as LastInputEditText
                // Clearing the previous field makes the backspace also erase it: with "7" in et1
                // and et2 empty, et1 ends up empty and focused.
                et1View.setText("")
                et1View.requestFocus()
                et1View.findFocus()
                et1View.setSelection(et1View.text.length)
            }
            R.id.et3 -> {
                val et2View=findCachedView(R.id.et2) as LastInputEditText
                et2View.setText("")
                et2View.requestFocus()
                et2View.findFocus()
                et2View.setSelection(et2View.text.length)
            }
            R.id.et4 -> {
                val et3View=findCachedView(R.id.et3) as LastInputEditText
                et3View.setText("")
                et3View.requestFocus()
                et3View.findFocus()
                et3View.setSelection(et3View.text.length)
            }
        }
        return true
    }
    /**
     * jump to first input field
     */
    fun focusFirstField(){
        val et1View=findCachedView(R.id.et1) as LastInputEditText
        et1View.requestFocus()
    }

    private var cachedViews: HashMap<Int, View?>? = null
    fun clearCachedViews() {
        cachedViews?.clear()
    }

    fun findCachedView(viewId: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        // A null entry counts as a miss, so an id that findViewById could not resolve is looked up
        // again on each call.
        var view: View? = cachedViews!![viewId]
        if (view == null) {
            // With no root view, before onCreateView or after onDestroyView, this returns null and
            // caches nothing.
            val rootView = this.view ?: return null
            view = rootView.findViewById(viewId)
            cachedViews!![viewId] = view
        }
        return view
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_verify_code, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps views from the destroyed hierarchy from being returned once a
        // new one is inflated.
        clearCachedViews()
    }

}
