/*
 * Screen class with no members; all behaviour comes from BaseActivity.
 */
package com.garririx.flawsweeper.activity;

import com.garririx.flawsweeper.base.BaseActivity;

public class FeedbackActivity extends BaseActivity{
}
