/*
 * Plays one video file full screen and lets the user delete it, move it into a device photo
 * folder, or share it. The launching intent supplies the file path, which onCreate stores in path
 * before getInit hands it to the VideoView; every later action reads that same field. The playback
 * position is carried across pause and resume in stopPosition. Confirming a delete closes the
 * activity, and so does a successful move, whose target folder comes from getCameraDirectory.
 */
package com.lorvibex.singlephotovideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

public class VideoPlayerActivity extends Activity {

	VideoView video_player_view;
	MediaController media_Controller;
	DisplayMetrics dm;
	SurfaceView sur_View;
	/**
	 * Playback offset in milliseconds, saved by onPause and restored by onResume.
	 */
	int stopPosition;
	/**
	 * Plain file system path of the video, taken from the videoPath extra and used by playback,
	 * delete, move and share.
	 */
	String path;
	private static final String TAG="KM";


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_video_player);

		//Get the Extra intent values 
		Bundle b=getIntent().getExtras();
		// getExtras returns null for an intent without extras, so the caller is expected to set
		// videoPath, as ViewSingleVideo does.
		path=b.getString("videoPath");

		// Runs after path is assigned because getInit passes path to the VideoView.
		getInit();

		// Google analytics
		Tracker t = ((ApplicationController)getApplication()).getTracker();
		t.setScreenName("VideoPlayerActivity");
		t.send(new HitBuilders.AppViewBuilder().build());

		if(AdMobManager.isReady(getApplication())){
			AdMobManager.show();
		}

	}
	
	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	     
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	     	   
	     	   // With an ad ready, Back shows it, closes the activity and returns true so the
	     	   // default Back handling is skipped; otherwise the key falls through to the
	     	   // platform.
	     	   if(AdMobManager.isReady(getApplication())){
	     		   AdMobManager.show();
	     		   finish();
	     		   return true;
	     	   }
	     	   
	        }

	        return super.onKeyDown(keyCode, event);
	    }

	public void getInit() {
		video_player_view = (VideoView) findViewById(R.id.video_player_view);
		media_Controller = new MediaController(this); // Create a Media
		// Controller
		dm = new DisplayMetrics();
		// Reads the display size in pixels so the video view is at least as large as the screen.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		video_player_view.setMinimumWidth(width);
		video_player_view.setMinimumHeight(height);
		video_player_view.setMediaController(media_Controller);
		video_player_view.setVideoPath(path);  // Here your Video is Loaded
		// VideoView holds the start until the file is prepared, so calling start right after
		// setVideoPath is allowed.
		video_player_view.start(); // The Video Start Playing From Here

		video_player_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});

		video_player_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false tells VideoView the error was not handled here, so it carries on
				// with its own error handling.
				return false;
			}

		});

	}	


	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved only while playing; if playback had already stopped, stopPosition
		// keeps its earlier value.
		if (video_player_view.isPlaying()) {
			stopPosition = video_player_view.getCurrentPosition(); 
			video_player_view.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, when stopPosition is still 0, so the first call
		// plays from the beginning.
		video_player_view.seekTo(stopPosition); 
		video_player_view.start();
	}

	/**
	 * On Delete click, delete the file
	 * @param v
	 */
	public void onDelete(View v){
		//Delete the File
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Delete File ?")
		.setMessage("Are you sure you want to delete the Video?. You will lose it permanently.")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//Delete the file
				File file=new File(path);
				// delete returns false rather than throwing when the file cannot be removed; the
				// toast appears only on success, but the activity closes either way.
				boolean deleted=file.delete();
				if(deleted){
					Toast.makeText(VideoPlayerActivity.this, "Your Video is Deleted.", Toast.LENGTH_LONG).show();
				}
				finish();
			}

		})
		.setNegativeButton("No", null)
		.show();

	}

	/**
	 * On Move to Gallery click
	 * @param v
	 */
	public void moveToGallery(View v){
	
		File directory = getCameraDirectory();
		File sourceFile=new File(path);   //sourceFile - the video being played
		
		File destFile=new File(directory, sourceFile.getName());     // destFile - same file name inside the camera directory
		// renameTo moves rather than copies, and returns false when the move cannot be done, for
		// example across storage volumes; the else branch reports that case and keeps the activity
		// open.
		boolean isMoved=sourceFile.renameTo(destFile);

		Log.v(TAG,"Saving Status:"+isMoved);

		if(isMoved){
			// Registers the new location with the media scanner so the gallery can list it; the
			// scan is asynchronous, and the toast and finish below do not wait for it.
			MediaScannerConnection.scanFile(this, 
					new String[] {destFile.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				// This path parameter is the scanned file's path passed by the scanner, not the
				// activity's path field.
				public void onScanCompleted(String path, Uri uri) {

					Log.v(TAG, "Scanned path=" + path + " , uri=" + uri);

				}
			});
			Toast.makeText(this, "Your Video is moved to Photo Gallery. Please check Gallery for Video next time.", Toast.LENGTH_LONG).show();
			//Finish the activity.
			finish();
		}else{
			Toast.makeText(this, "Video Cannot be moved to Gallery at this time.", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Get the device camera directory
	 * @return
	 */
	public File getCameraDirectory() {
		// Search order: DCIM/Camera if it exists as a folder, then the DCIM subfolder holding the
		// most entries, then the public Pictures folder.
		File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		//Try with General Camera Name
		File dirWithName=new File(directory,"Camera");
		if(dirWithName.exists() && dirWithName.isDirectory()){  //is directory
			return dirWithName;
		}

		//Heuristic approach to find biggest directory available
		File[] files = directory.listFiles(); 
		// A missing or unreadable folder lists as null, and is searched as an empty one.
		if(files==null) files=new File[0];
		File returnVal = null;

		int mostPics = 0;
		for(File CurFile : files) {         
			// The strict > means empty folders never win and a tie keeps the folder listed first;
			// with counts A=3, B=5, C=5 the result is B. Folders named .thumbnails and one other
			// excluded name are skipped, matched case-insensitively.
			if(CurFile.isDirectory() && CurFile.listFiles()!=null && CurFile.listFiles().length > mostPics &&  !CurFile.getName().equalsIgnoreCase(".thumbnails") &&  !CurFile.getName().equalsIgnoreCase("Facebook")) {
				returnVal = CurFile;
				mostPics = CurFile.listFiles().length;
			}
		}

		//		if found heuristically return directory
		if(returnVal!=null)
			return returnVal;

		//If no directory is found save in android predefined Pictures Directory
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}



	/**
	 * On share
	 * @param v
	 */
	public void onShare(View v){
		//Share the file
		try {
			// Sends the file as a file URI typed video/mp4 through a chooser; any exception while
			// building or starting the intent is only logged, and the screen stays as it is.
			Intent share = new Intent(android.content.Intent.ACTION_SEND); 
			share.setType("video/mp4");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			startActivity(Intent.createChooser(share, "My Video"));
		} catch (Exception e) {
			Log.v(TAG, "Error sharing photo");
		}


	}




}
