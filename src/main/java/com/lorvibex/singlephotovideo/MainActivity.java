/*
 * Opens the system content picker for one image and forwards the picked uri, as a string extra
 * named url, to MusicSelection; the other handler opens ViewSingleVideo directly. PICK_PHOTO ties
 * the picker's result back to this screen.
 */
package com.lorvibex.singlephotovideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: picks a photo for MusicSelection or opens the list of made videos.
 */
public class MainActivity extends Activity {

	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void onPickPhoto(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_PHOTO);
	}

	public void onMyVideos(View v) {
		startActivity(new Intent(this, ViewSingleVideo.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful photo pick goes on to MusicSelection; a cancelled picker or another
		// request code leaves the user on this screen.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, MusicSelection.class);
			intent.putExtra("url", data.getData().toString());
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
