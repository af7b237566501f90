/*
 * Exercises the player screen on an empty .mp4 in the SinglePhotoVideo folder under public
 * Pictures. It covers playback and position across pause and resume, delete after confirmation,
 * moving the file to the gallery folder, how that folder is chosen, and sharing. The checks look
 * only at paths and at what the screen does with the file.
 */
package com.lorvibex.singlephotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private File video;
    private File dcim;

    @Before
    public void setUp() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SinglePhotoVideo");
        folder.mkdirs();
        video = new File(folder, "SinglePhotoVideo1500000000000.mp4");
        video.createNewFile();
        // DCIM is the directory where the gallery folder is looked up.
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    private ActivityController<VideoPlayerActivity> player() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("videoPath", video.getPath());
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    @Test
    public void playsAndKeepsPositionOverPause() {
        ActivityController<VideoPlayerActivity> controller = player();
        VideoView view = controller.get().findViewById(R.id.video_player_view);
        assertEquals(video.getPath(), shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());

        // The position is set to 1500 before pausing and reset to 0 while paused. The value after
        // resume therefore shows the screen restores the position it saved on pause, not the
        // view's current one.
        view.seekTo(1500);
        controller.pause();
        assertFalse(view.isPlaying());
        view.seekTo(0);
        controller.resume();
        assertEquals(1500, view.getCurrentPosition());
        assertTrue(view.isPlaying());
    }

    @Test
    public void deleteAsksThenRemovesTheVideo() {
        VideoPlayerActivity activity = player().get();
        Helpers.click(activity, R.string.delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(video.exists());
        // The file survives the dialog opening and is removed only after the positive button,
        // which also finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moveToGalleryPutsTheVideoInTheCameraFolder() {
        // With DCIM/Camera present, the move targets that folder and keeps the file name.
        File camera = new File(dcim, "Camera");
        camera.mkdirs();
        VideoPlayerActivity activity = player().get();
        Helpers.click(activity, R.string.move_to_gallery);
        assertTrue(new File(camera, video.getName()).exists());
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryFolderIsTheFullestWithoutCamera() throws Exception {
        new File(dcim, "Empty").mkdirs();
        VideoPlayerActivity activity = player().get();
        // With no Camera folder and only an empty folder in DCIM, the public Pictures directory is
        // returned.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getCameraDirectory());

        // Two holds two files and One holds one. .thumbnails holds three but is not chosen, so
        // that folder is passed over.
        for (String file : new String[]{"One/a.jpg", "Two/a.jpg", "Two/b.jpg", ".thumbnails/a", ".thumbnails/b", ".thumbnails/c"}) {
            new File(dcim, file).getParentFile().mkdirs();
            new File(dcim, file).createNewFile();
        }
        assertEquals(new File(dcim, "Two"), activity.getCameraDirectory());
    }

    @Test
    public void shareOffersTheVideoFile() {
        VideoPlayerActivity activity = player().get();
        Helpers.click(activity, R.string.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The share chooser wraps an ACTION_SEND with type video/mp4 and the file uri as
        // EXTRA_STREAM.
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
