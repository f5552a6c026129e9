/*
 * Each subclass resizes its window once attached: 95% of screen width up to 400 dp, 80% of height
 * up to 280 dp.
 */
package com.jalvoto.pronounce.activities.reveal;

import android.support.v7.app.AppCompatActivity;

import com.jalvoto.pronounce.util.ViewUtils;

public class SizedActivity extends AppCompatActivity {

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewUtils.setDialogSize(this, 0.95f, 400, 0.8f, 280);
	}
}
