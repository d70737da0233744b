/*
 * Shows a fixed about screen: the shared title bar is titled with the about name string, and its
 * return icon, made visible here, closes the screen.
 */
package com.garririx.flawsweeper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	private TextView titleTextView;
	private ImageView returnImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		titleTextView = (TextView) findViewById(R.id.title_textview);
		titleTextView.setText(getString(R.string.about_name));

		returnImageView = (ImageView) findViewById(R.id.returnhome_imageview);
		returnImageView.setVisibility(View.VISIBLE);
		returnImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing only pops this screen; nothing is returned to the screen that started
				// it.
				finish();
			}
		});
	}
}
