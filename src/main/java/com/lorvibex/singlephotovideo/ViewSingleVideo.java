/*
 * Lists the videos saved in the SinglePhotoVideo folder under the public Pictures directory in a
 * grid, newest first, and opens the tapped one in VideoPlayerActivity. getFromSdcard collects bare
 * file names, and the same list goes to ViewSingleVideoAdapter for display and is read back in
 * onItemClick, where the full path is rebuilt from the folder and the name. When the list is
 * empty, the grid gets no adapter and a no-video message is shown instead.
 */
package com.lorvibex.singlephotovideo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ViewSingleVideo extends Activity implements AdapterView.OnItemClickListener{

	ViewSingleVideoAdapter adapter;
	ArrayList<String> videoNames;
	GridView mVideoGrid;
	TextView mTextViewNoVideoMSG;
	File[] listFile;
	/**
	 * Filled and returned by getFromSdcard; each call appends, so names are never cleared between
	 * calls.
	 */
	ArrayList<String> fileNames=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_photo_book);

		mVideoGrid = (GridView) findViewById(R.id.gridview_books);
		mTextViewNoVideoMSG = (TextView) findViewById(R.id.textViewNoVideoMSG);

		videoNames = getFromSdcard();
		// getFromSdcard always returns this list and never null, so a missing or empty folder
		// lands in the else branch.
		if (videoNames != null && videoNames.size() > 0) {
			mTextViewNoVideoMSG.setVisibility(View.GONE);
			adapter = new ViewSingleVideoAdapter(ViewSingleVideo.this, videoNames);
			mVideoGrid.setAdapter(adapter);
			mVideoGrid.setOnItemClickListener(this);
		} else {
			mTextViewNoVideoMSG.setVisibility(View.VISIBLE);
		}
		
		// Google analytics
		Tracker t = ((ApplicationController)getApplication()).getTracker();
		t.setScreenName("VideosGallery");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		if(AdMobManager.isReady(getApplication())){
			AdMobManager.show();
		}

	}
	
	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	     
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	     	   
	     	   // Same Back handling as VideoPlayerActivity: with an ad ready, show it, close, and
	     	   // consume the key.
	     	   if(AdMobManager.isReady(getApplication())){
	     		   AdMobManager.show();
	     		   finish();
	     		   return true;
	     	   }
	     	   
	        }

	        return super.onKeyDown(keyCode, event);
	    }
	
	public ArrayList<String> getFromSdcard()   {
		File file= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/SinglePhotoVideo");

		if (file.isDirectory())
		{
			listFile = file.listFiles();
			// Newest first
			Arrays.sort(listFile, new Comparator<File>() {
				public int compare(File f1, File f2) {
					// Sorts by lastModified in descending order: with f1 at 100 and f2 at 200,
					// compare returns 1, so f1 is placed after f2.
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				} }); 
			for (int i = 0; i < listFile.length; i++)
			{
				fileNames.add(listFile[i].getName());
			}
		}

		return fileNames;
	}



	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {

		String videoFilePath=videoNames.get(position);

		// The position indexes videoNames directly because the adapter shows that list in the same
		// order. The full path is rebuilt from the same directory.
		Uri data=Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/SinglePhotoVideo/"+videoFilePath);
		
		//Navigate to the Video Player Activity
		Intent i=new Intent(this, VideoPlayerActivity.class);
		// Uri.parse of a plain path has no scheme, and toString gives back the same string, so the
		// extra is a plain file path that VideoPlayerActivity uses directly.
		i.putExtra("videoPath", data.toString());  //send the video file path
		startActivity(i);
		
	}

}
