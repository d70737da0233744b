package com.garririx.flawsweeper.util

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view; support-fragment 28 has no Fragment.requireView().
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
