/*
 * Turns one chosen photo into an MP4, with recorded sound, a picked audio file or a fixed
 * duration. The photo path comes in as the "url" extra. The full decoded bitmap is shown, then a
 * copy scaled to fit 960x570 replaces it and is used for output. Each of the three child screens
 * reports back through onActivityResult, and each successful result starts a SaveTask on the
 * scaled bitmap. Its savingCompleted callback opens the processing dialog and builds an ffmpeg
 * command that FFmpegAsyncTask runs. On completion the working folder is deleted and the player
 * opens; on error the dialog is dismissed and this screen closes.
 */
package com.lorvibex.singlephotovideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvibex.singlephotovideo.Utils.AudioUtil;
import com.lorvibex.singlephotovideo.Utils.FFmpegAsyncTask;
import com.lorvibex.singlephotovideo.Utils.FFmpegCommandUtil;
import com.lorvibex.singlephotovideo.Utils.SaveTask;
import com.lorvibex.singlephotovideo.Utils.ScalingUtilities;
import com.lorvibex.singlephotovideo.Utils.Utils;

import java.io.File;
import java.io.IOException;

public class MusicSelection extends Activity implements FFmpegAsyncTask.OnFFmpegCompleteListener, SaveTask.SaveTaskCompleted {

    /**
     * Request codes used to tell the three child screens apart in onActivityResult.
     */
    private static final int OPEN_SELECT_MUSIC = 2;
    private static final int OPEN_RECORD_AUDIO = 1;
    private static final int OPEN_SET_TIME = 3;
    private String outputVideoPath;
    private String mImagePath;
    private String mAudioPath;
    /**
     * Duration string from TimeSelection, for example "31". When it is non-empty, the timed
     * command is chosen over the audio one. Nothing here clears it, so any later result in this
     * activity also takes the timed branch.
     */
    private String mAudioLength;
    /**
     * Bounding box for the scaled output bitmap; with FIT the image keeps its aspect ratio inside
     * 960x570.
     */
    private int mScaleWidth = 960;
    private int mScaleHeight = 570;
    private Dialog dialog;
    private AnimationDrawable frameAnimation;

    ImageView mSelectedImage;
    LinearLayout mLayoutPopUp;
    private FFmpegAsyncTask ffmpegAsyncTask;
    private Bitmap mbitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_music_selection);
        mSelectedImage = (ImageView) findViewById(R.id.imageView_selectedimage);
        mLayoutPopUp = (LinearLayout) findViewById(R.id.popup_sound);
        // Any failure while reading the extras, decoding or scaling shows a toast and closes the
        // screen. The return skips the analytics and ad steps below.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mImagePath = bundle.getString("url");
                mbitmap = Utils.decodeUri(mImagePath, this);
                // The unscaled bitmap goes on screen first; the field is then replaced by the
                // scaled copy, which SaveTask and the command dimensions use.
                mSelectedImage.setImageBitmap(mbitmap);
                mbitmap = ScalingUtilities.createScaledBitmap(mbitmap, mScaleWidth, mScaleHeight, ScalingUtilities.ScalingLogic.FIT);
            }
        } catch (Exception e) {
            Toast.makeText(MusicSelection.this, getString(R.string.formatnotsupported), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The cast depends on the manifest naming ApplicationController as the application class.
        Tracker t = ((ApplicationController)getApplication()).getTracker();
        t.setScreenName("MusicSelection");
        t.send(new HitBuilders.AppViewBuilder().build());

        if (AdMobManager.isReady(getApplication())) {
            AdMobManager.show();
        }

    }

    /**
     * Back is consumed only when an ad is ready: the ad is shown and the screen finishes.
     * Otherwise the default handling runs, which also finishes the activity.
     */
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

    public void onAddSound(View v) {
        if (mLayoutPopUp.getVisibility() == View.VISIBLE) {
            // INVISIBLE hides the popup but keeps its layout space, so the other views do not
            // shift.
            mLayoutPopUp.setVisibility(View.INVISIBLE);
        } else {
            mLayoutPopUp.setVisibility(View.VISIBLE);
        }
    }

    public void onRecordClick(View v) {
        // Each option closes the popup before it launches its screen, so the popup is hidden when
        // the user returns.
        if (mLayoutPopUp.getVisibility() == View.VISIBLE) {
            mLayoutPopUp.setVisibility(View.INVISIBLE);
        }
        Intent intent = new Intent(this, StartRecording.class);
        startActivityForResult(intent, OPEN_RECORD_AUDIO);
    }

    public void onMusicClick(View v) {
        if (mLayoutPopUp.getVisibility() == View.VISIBLE) {
            mLayoutPopUp.setVisibility(View.INVISIBLE);
        }
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // A chooser lets the user pick any app that can return audio content.
        startActivityForResult(Intent.createChooser(intent, "Select Audio"), OPEN_SELECT_MUSIC);
    }


    public void onAddTime(View v) {
        if (mLayoutPopUp.getVisibility() == View.VISIBLE) {
            mLayoutPopUp.setVisibility(View.INVISIBLE);
        }
        Intent intent = new Intent(this, TimeSelection.class);
        startActivityForResult(intent, OPEN_SET_TIME);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // Non-OK results do nothing beyond the super call, so cancelling a child screen leaves
        // this one as it was.
        switch (requestCode) {
            case OPEN_RECORD_AUDIO:
                if (resultCode == RESULT_OK) {
                    // This extra holds the 3GP path that StartRecording returns on Done.
                    mAudioPath = data.getStringExtra("audio_path");
                    new SaveTask(this, mbitmap, this).execute();
                }
                break;
            case OPEN_SELECT_MUSIC:
                if (resultCode == RESULT_OK) {
                    Uri audiFileUri = data.getData();
                    // The content URI is turned into a file path. A null path drops the choice
                    // with no message, and a non-audio file gets a toast.
                    mAudioPath = AudioUtil.getPath(this, audiFileUri);
                    if (mAudioPath != null) {
                        if(AudioUtil.isAudioFile(mAudioPath)){
                            new SaveTask(this, mbitmap, this).execute();
                        } else {
                            Toast.makeText(MusicSelection.this, getString(R.string.select_audio), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case OPEN_SET_TIME:
                if (resultCode == RESULT_OK) {
                    // The string is kept as returned and passed as is to the timed ffmpeg command.
                    mAudioLength = data.getStringExtra("time");
                    new SaveTask(this, mbitmap, this).execute();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds and starts the ffmpeg run for the image that SaveTask wrote. The output path is fixed
     * first so the task knows where its file goes. The frame size comes from the scaled bitmap, so
     * at most 960x570.
     */
    private void generateSlideShowVideo(String savedimagepath) {
        FFmpegCommandUtil fFmpegCommand = new FFmpegCommandUtil(this);
        String[] complexCommand = null;
        outputVideoPath = createFinalOutputString();

        try {
            if (TextUtils.isEmpty(mAudioLength)) {
                complexCommand = fFmpegCommand.photoVideoCollageWithSound(savedimagepath, outputVideoPath, mAudioPath, mbitmap.getWidth(), mbitmap.getHeight());
            } else {
                complexCommand = fFmpegCommand.photoVideoCollage(savedimagepath, outputVideoPath, mAudioLength, mbitmap.getWidth(), mbitmap.getHeight());
            }

        } catch (IOException e) {
            e.printStackTrace();
            onError();
            return;
        }
        ffmpegAsyncTask = new FFmpegAsyncTask(this, this);
        ffmpegAsyncTask.setCommandStrings(complexCommand);
        ffmpegAsyncTask.setFilePath(outputVideoPath);
        // The "sh" argument is handed to the task together with the command strings set above.
        ffmpegAsyncTask.execute("sh");
    }


    /**
     * The dialog cannot be cancelled, so Back cannot close it during encoding. It is kept in a
     * field so onError and onFFmpegCompleted can dismiss it.
     */
    public void VideoCreationProcessDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_dialog_processing);
        dialog.setCancelable(false);
        dialog.show();
        ImageView progress_circular = (ImageView) dialog.findViewById(R.id.progress_circular);
        ImageView app1 = (ImageView) dialog.findViewById(R.id.imageLabel1);
        ImageView app2 = (ImageView) dialog.findViewById(R.id.imageLabel2);
        progress_circular.setImageResource(R.anim.process_anim);
        // The cast needs process_anim to be a frame animation, and the animation starts only after
        // the dialog is shown.
        frameAnimation = (AnimationDrawable) progress_circular.getDrawable();
        frameAnimation.start();
        app1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorvibex.videophotobooks.screen&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.lorvibex.singlephotovideo"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        app2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorvibex.videoslideshow&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.lorvibex.singlephotovideo"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }


    /**
     * Creates the public Pictures/SinglePhotoVideo folder if needed. The millisecond suffix gives
     * each video a new file name, so earlier videos are not overwritten.
     */
    private String createFinalOutputString() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/SinglePhotoVideo/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File mFile = new File(dir, "SinglePhotoVideo" + System.currentTimeMillis() + ".mp4");
        return mFile.getAbsolutePath();
    }

    /**
     * The dialog is opened before the command is built, so an early error in
     * generateSlideShowVideo still has a dialog to dismiss.
     */
    @Override
    public void savingCompleted(String savedpath) {
        VideoCreationProcessDialog();
        generateSlideShowVideo(savedpath);
    }

    @Override
    public void onError() {
        if (dialog != null) {
            dialog.dismiss();
        }
        this.finish();
    }

    /**
     * A failure while cleaning up is swallowed so that a finished video still leads to the player.
     */
    @Override
    public void onFFmpegCompleted(String filepath) {
        try {
            deleteImagesDirectory();
        } catch (Exception e) {
        }
        Toast.makeText(this, "Successfully Created", Toast.LENGTH_SHORT).show();

        if (dialog != null) {
            dialog.dismiss();
        }

        Intent i = new Intent(MusicSelection.this, VideoPlayerActivity.class);
        i.putExtra("videoPath", filepath);
        startActivity(i);
        finish();
    }

    /**
     * Deletes recursively, depth first, and returns the result of deleting path itself. A missing
     * path returns false. For a plain file, listFiles gives null, so the method returns true
     * without deleting it.
     */
    public boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * Clears external storage /SinglePhotoVideo, where StartRecording keeps its 3GP file. This is
     * a different folder from Pictures/SinglePhotoVideo, so the finished video is kept.
     */
    public void deleteImagesDirectory() {

        File dir = new File(Environment.getExternalStorageDirectory() + "/SinglePhotoVideo");
        File saveLocation = new File(dir + "/");
        if (saveLocation.isDirectory()) {
            File[] listFile = saveLocation.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                // Plain files here come back untouched from deleteDirectory; the final call on dir
                // below deletes them in its own loop.
                deleteDirectory(listFile[i]);
            }
        }
        if (dir.exists())
            deleteDirectory(dir);

    }

}
