/*
 * A non-cancelable dialog holding a spinner and a text line. The dismiss methods hide the spinner,
 * color the text green or red, and close the dialog one second later.
 */
package com.apps.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog with a message; dismissed, it shows the success or failure text for a
 * moment, then goes.
 */
public class ZProgressHUD extends Dialog {

	private ProgressBar spinner;
	private TextView message;

	/**
	 * Each call builds a new dialog; no instance is shared between calls.
	 */
	public static ZProgressHUD getInstance(Context context) {
		return new ZProgressHUD(context);
	}

	private ZProgressHUD(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(32, 32, 32, 32);
		spinner = new ProgressBar(context);
		message = new TextView(context);
		message.setPadding(32, 0, 0, 0);
		layout.addView(spinner);
		layout.addView(message);
		setContentView(layout);
		// Back key and outside taps don't close it; only dismiss paths do.
		setCancelable(false);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	/**
	 * Only the plain round spinner (type 0) is drawn.
	 */
	public void setSpinnerType(int type) {
	}

	public void dismissWithSuccess(String text) {
		dismissWith(text, Color.rgb(0, 128, 0));
	}

	public void dismissWithFailure(String text) {
		dismissWith(text, Color.RED);
	}

	private void dismissWith(String text, int color) {
		spinner.setVisibility(ProgressBar.GONE);
		message.setTextColor(color);
		message.setText(text);
		// new Handler() binds to the calling thread's looper, so a dismiss method must be called
		// on a looper thread, usually the main one; dismiss runs 1000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1000);
	}
}
