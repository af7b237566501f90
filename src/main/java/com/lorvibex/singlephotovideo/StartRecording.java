/*
 * Records microphone audio to one fixed 3GP file and returns that file's path to the caller as the
 * "audio_path" extra. A single recorder button toggles between starting and stopping, using the
 * isRecording flag. Done stops any active recording and returns RESULT_OK only while mFileName is
 * set. Cancel stops recording and finishes without setting a result. Every new recording writes
 * over the same file.
 */
package com.lorvibex.singlephotovideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;

public class StartRecording extends Activity {
	private MediaRecorder mRecorder = null;
	private String mFileName;
	private ImageView imageView;
	private AnimationDrawable recorderAnimation;
	/**
	 * True between a successful start and the next stopRecording; the recorder button reads it to
	 * choose between start and stop.
	 */
	private boolean isRecording;
	private TextView mTextViewRecordingMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start_recording);
		imageView = (ImageView) findViewById(R.id.imageView_recorder);
		mTextViewRecordingMsg = (TextView) findViewById(R.id.textView_recorder);

		Tracker t = ((ApplicationController)getApplication()).getTracker();
		t.setScreenName("Recording");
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

	@Override
	protected void onDestroy() {
		// Leaving while recording, e.g. by Back, stops it and frees the mic.
		stopRecording();
		super.onDestroy();
	}

	/**
	 * recorderAnimation is non-null only after the recorder was pressed. Since no result is set,
	 * the caller receives RESULT_CANCELED.
	 */
	public void onCancel(View v) {
		if (recorderAnimation != null) {
			recorderAnimation.stop();
			stopRecording();
		}
		finish();
	}

	public void onDone(View v) {
		if (recorderAnimation != null) {
			recorderAnimation.stop();
			stopRecording();
		}
		// Non-null once a recording has started; a failed prepare or stop clears it.
		if (mFileName != null) {
			Intent intent = new Intent();
			intent.putExtra("audio_path", mFileName);
			StartRecording.this.setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(StartRecording.this, "Please Record Audio",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The toggle runs in a posted Runnable, after the new frame background is attached, so the
	 * animation can start. The animation is restarted even on the stop path and is stopped again
	 * right away.
	 */
	public void onClickRecorder(View v) {
		imageView.setImageBitmap(null);
		imageView.setBackgroundResource(R.drawable.recorder_frame);
		recorderAnimation = (AnimationDrawable) imageView.getBackground();
		imageView.post(new Runnable() {
			@Override
			public void run() {
				if (recorderAnimation != null) {
					recorderAnimation.start();
					if (!isRecording) {
						startRecording();
						mTextViewRecordingMsg.setText("Recording....");
					} else {
						if (recorderAnimation != null) {
							recorderAnimation.stop();
						}
						stopRecording();
						mTextViewRecordingMsg
								.setText("Press to start recording");
					}
				}
			}
		});
	}

	/**
	 * MediaRecorder needs this order: source, then format, then output file and encoder, then
	 * prepare, then start. Setting them out of order throws.
	 */
	private void startRecording() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/SinglePhotoVideo/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is fixed, so each new recording replaces the previous one. The path is stored
		// before prepare so it can be returned later.
		File mFile = new File(dir, "SinglePhotoVideo.3gp");
		mFileName = mFile.getAbsolutePath();
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
			mRecorder.start();
			this.isRecording = true;

		} catch (IOException e) {
			mRecorder.release();
			mRecorder = null;
			mFileName = null;
			Toast.makeText(this, "Audio cannot be recorded at this time.", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Does nothing when no recorder is held, so onDestroy, Cancel and Done can all call it without
	 * checking state first.
	 */
	public void stopRecording() {
		if (mRecorder != null) {
			this.isRecording = false;
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// Stopping before any sound was captured leaves no usable file.
				mFileName = null;
			}
			// Release follows whether stop succeeded or threw, so the microphone is freed in both
			// cases.
			mRecorder.release();
			mRecorder = null;
		}
	}

}
