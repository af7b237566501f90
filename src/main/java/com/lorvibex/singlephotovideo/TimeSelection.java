/*
 * Shows five fixed video lengths as a hand-drawn radio group and returns the choice to the caller
 * as the string extra "time". Each tap resets the choice, marks one image selected and the other
 * four normal, then stores the matching string "6", "31", "61", "91" or "121". Done returns
 * RESULT_OK only when a value has been chosen; otherwise it asks the user to pick one. Back,
 * through onKeyDown, never sets a result, so the caller sees a cancel.
 */
package com.lorvibex.singlephotovideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TimeSelection extends Activity {
	/**
	 * null before any tap, "" after a tap on an unknown view, otherwise one of the five duration
	 * strings.
	 */
	private String length;
	ImageView mImageViewSec5;
	ImageView mImageViewSec30;
	ImageView mImageViewSec60;
	ImageView mImageViewSec90;
	ImageView mImageViewSec120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_time_selection);
		mImageViewSec5 = (ImageView) findViewById(R.id.imageView_radio_5);
		mImageViewSec30 = (ImageView) findViewById(R.id.imageView_radio_30);
		mImageViewSec60 = (ImageView) findViewById(R.id.imageView_radio_60);
		mImageViewSec90 = (ImageView) findViewById(R.id.imageView_radio_90);
		mImageViewSec120 = (ImageView) findViewById(R.id.imageView_radio_120);

		Tracker t = ((ApplicationController)getApplication()).getTracker();
		t.setScreenName("TimeSelection");
		t.send(new HitBuilders.AppViewBuilder().build());

		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {

		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AdMobManager.isReady(getApplication())) {
				AdMobManager.show();
				finish();
				result = true;
			}
		}
		if (!result) {
			result = super.onKeyDown (keyCode, event);
		}

		return result;
	}

	public void onRadioClick(View v) {
		// Cleared first so a tap that matches no case leaves no earlier choice behind.
		length = "";
		switch (v.getId()) {
		// For example, tapping the third row stores "61" and marks only mImageViewSec60 as
		// selected.
		case R.id.linearLayoutRadio1:
			length = "6";
			mImageViewSec5.setImageResource(R.drawable.radio_selected);
			mImageViewSec30.setImageResource(R.drawable.radio_normal);
			mImageViewSec60.setImageResource(R.drawable.radio_normal);
			mImageViewSec90.setImageResource(R.drawable.radio_normal);
			mImageViewSec120.setImageResource(R.drawable.radio_normal);
			break;

		case R.id.linearLayoutRadio2:
			mImageViewSec5.setImageResource(R.drawable.radio_normal);
			mImageViewSec30.setImageResource(R.drawable.radio_selected);
			mImageViewSec60.setImageResource(R.drawable.radio_normal);
			mImageViewSec90.setImageResource(R.drawable.radio_normal);
			mImageViewSec120.setImageResource(R.drawable.radio_normal);
			length="31";
			break;

		case R.id.linearLayoutRadio3:
			mImageViewSec5.setImageResource(R.drawable.radio_normal);
			mImageViewSec30.setImageResource(R.drawable.radio_normal);
			mImageViewSec60.setImageResource(R.drawable.radio_selected);
			mImageViewSec90.setImageResource(R.drawable.radio_normal);
			mImageViewSec120.setImageResource(R.drawable.radio_normal);
			length="61";
			break;

		case R.id.linearLayoutRadio4:
			mImageViewSec5.setImageResource(R.drawable.radio_normal);
			mImageViewSec30.setImageResource(R.drawable.radio_normal);
			mImageViewSec60.setImageResource(R.drawable.radio_normal);
			mImageViewSec90.setImageResource(R.drawable.radio_selected);
			mImageViewSec120.setImageResource(R.drawable.radio_normal);
			length="91";
			break;

		case R.id.linearLayoutRadio5:
			mImageViewSec5.setImageResource(R.drawable.radio_normal);
			mImageViewSec30.setImageResource(R.drawable.radio_normal);
			mImageViewSec60.setImageResource(R.drawable.radio_normal);
			mImageViewSec90.setImageResource(R.drawable.radio_normal);
			mImageViewSec120.setImageResource(R.drawable.radio_selected);
			length="121";
			break;

		// Here length stays "", which Done treats the same as no choice.
		default:
			break;
		}
	}

	public void onDone(View v) {

		Intent intent = new Intent();
		// The extra is added before the check, but the intent is returned only on the success
		// path.
		intent.putExtra("time", length);
		// isEmpty covers both null (nothing tapped yet) and "" (an unknown view was tapped).
		if (!TextUtils.isEmpty(length)) {
			// MusicSelection reads this string as mAudioLength and then builds the timed command
			// instead of the audio one.
			TimeSelection.this.setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(TimeSelection.this, "Please Select Time",
					Toast.LENGTH_LONG).show();
		}

	}

}
