/*
 * Drives MusicSelection as a user would: the photo pick on the start screen, the add-sound popup,
 * and its music, time and record choices. The videos it makes are checked with the machine's
 * ffprobe and ffmpeg. Results from pickers and sub-screens are fed back with receiveResult, and
 * the video work runs in the background, so each test waits for the player screen or for the
 * screen to finish.
 */
package com.lorvibex.singlephotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MusicSelectionTest {

    private File photo;

    @Before
    public void setUp() throws Exception {
        // Creates a 1200x800 photo, ratio 3:2, in the app's cache directory; each test opens
        // MusicSelection on it unless it passes another file.
        photo = Helpers.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 1200, 800);
    }

    private MusicSelection open(File image) {
        // The file goes under the url extra, in the same form MainActivity builds from the picked
        // uri.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicSelection.class)
                .putExtra("url", Uri.fromFile(image).toString());
        return Robolectric.buildActivity(MusicSelection.class, intent).setup().get();
    }

    @Test
    public void photoPickedOnStartScreenIsShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Helpers.click(main, R.string.pick_photo);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // Delivering the picker result makes MainActivity start MusicSelection. Its intent is then
        // used to build that screen, so the extra handed over is exactly the one the start screen
        // wrote.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent next = shadowOf(main).getNextStartedActivity();
        MusicSelection music = Robolectric.buildActivity(MusicSelection.class, next).setup().get();

        BitmapDrawable shown = (BitmapDrawable) music.mSelectedImage.getDrawable();
        // The preview bitmap is the photo at its full 1200 px width.
        assertEquals(1200, shown.getBitmap().getWidth());
        assertFalse(music.isFinishing());
    }

    @Test
    public void fileThatIsNoImageIsRefused() throws Exception {
        File text = new File(photo.getParent(), "notes.txt");
        Files.write(text.toPath(), "no image".getBytes());
        MusicSelection music = open(text);
        // A file that does not decode as an image ends the screen with the unsupported-format
        // toast.
        assertEquals(music.getString(R.string.formatnotsupported), ShadowToast.getTextOfLatestToast());
        assertTrue(music.isFinishing());
    }

    @Test
    public void addSoundTogglesThePopup() {
        MusicSelection music = open(photo);
        Helpers.click(music, R.string.add_sound);
        assertEquals(View.VISIBLE, music.mLayoutPopUp.getVisibility());
        Helpers.click(music, R.string.add_sound);
        assertEquals(View.INVISIBLE, music.mLayoutPopUp.getVisibility());
    }

    @Test
    public void pickedMusicBecomesTheVideosSound() throws Exception {
        MusicSelection music = open(photo);
        Helpers.click(music, R.string.add_sound);
        Helpers.click(music, R.string.music);
        ShadowActivity.IntentForResult chooser = shadowOf(music).getNextStartedActivityForResult();
        // The started activity is a chooser wrapping the content request, so the type is read from
        // EXTRA_INTENT.
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", get.getType());

        File tone = Helpers.writeTone(new File(photo.getParent(), "tone.wav"));
        shadowOf(music).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tone)));
        Intent player = Helpers.waitForStart(music, VideoPlayerActivity.class);

        String probe = Helpers.probe(player.getStringExtra("videoPath"));
        // 855x570 keeps the photo's 3:2 ratio at a height of 570, and the probe must also list an
        // audio stream.
        assertTrue(probe, probe.contains("video|855|570") && probe.contains("audio"));
    }

    @Test
    public void fileThatIsNoSoundIsRefused() {
        MusicSelection music = open(photo);
        // The handler is called directly with a null view, so it must not rely on its argument.
        music.onMusicClick(null);
        ShadowActivity.IntentForResult chooser = shadowOf(music).getNextStartedActivityForResult();
        shadowOf(music).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(music.getString(R.string.select_audio), ShadowToast.getTextOfLatestToast());
        // No dialog appears, so nothing is processed for the refused file.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void chosenLengthMakesASilentVideoAndOpensThePlayer() throws Exception {
        MusicSelection music = open(photo);
        Helpers.click(music, R.string.add_sound);
        Helpers.click(music, R.string.time);
        ShadowActivity.IntentForResult timeRequest = shadowOf(music).getNextStartedActivityForResult();
        TimeSelection time = Robolectric.buildActivity(TimeSelection.class, timeRequest.intent).setup().get();
        // Picks the first length option. Its value travels back in TimeSelection's result intent,
        // which the next step hands to MusicSelection.
        time.findViewById(R.id.linearLayoutRadio1).performClick();
        Helpers.click(time, R.string.done);

        shadowOf(music).receiveResult(timeRequest.intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        Intent player = Helpers.waitForStart(music, VideoPlayerActivity.class);

        String probe = Helpers.probe(player.getStringExtra("videoPath"));
        // Only a video stream is listed, and the duration line starting with 6.0 shows the first
        // option made a six-second clip.
        assertTrue(probe, probe.startsWith("video|855|570\n6.0"));
        // 427,285 is the centre of the 855x570 frame, and the colour bounds leave room for mpeg4
        // compression of the blue photo.
        int centre = Helpers.firstFrame(player.getStringExtra("videoPath")).getPixel(427, 285);
        assertTrue(Color.blue(centre) > 240 && Color.red(centre) < 16 && Color.green(centre) < 16);
        assertEquals("Successfully Created", ShadowToast.getTextOfLatestToast());
        // The app folder on external storage must not remain after a successful run.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SinglePhotoVideo").exists());
        assertTrue(music.isFinishing());
    }

    @Test
    public void failedFfmpegEndsTheScreenWithoutVideo() throws Exception {
        // A text file with an .mp3 name makes ffmpeg fail on its input.
        File broken = new File(photo.getParent(), "broken.mp3");
        Files.write(broken.toPath(), "no sound".getBytes());
        recordAndFail(broken);

        // Deleting the installed binary makes the second run fail even though the tone is valid.
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "ffmpeg").delete();
        recordAndFail(Helpers.writeTone(new File(photo.getParent(), "tone.wav")));
    }

    private void recordAndFail(File sound) throws Exception {
        MusicSelection music = open(photo);
        music.onRecordClick(null);
        ShadowActivity.IntentForResult record = shadowOf(music).getNextStartedActivityForResult();
        // The recording screen's result carries a plain file path under audio_path, not a uri.
        shadowOf(music).receiveResult(record.intent, Activity.RESULT_OK, new Intent().putExtra("audio_path", sound.getPath()));

        // Either failure must still finish the screen, without the success toast.
        Helpers.waitUntil(music::isFinishing);
        assertFalse("Successfully Created".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void processingDialogImagesOpenTheirListings() {
        MusicSelection music = open(photo);
        // Opens the processing dialog directly; each of its two images starts a view intent for a
        // market details page.
        music.VideoCreationProcessDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.imageLabel1).performClick();
        Intent first = shadowOf(music).getNextStartedActivity();
        dialog.findViewById(R.id.imageLabel2).performClick();
        Intent second = shadowOf(music).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertTrue(first.getDataString().startsWith("market://details?id=com.lorvibex.videophotobooks"));
        assertTrue(second.getDataString().startsWith("market://details?id=com.lorvibex.videoslideshow"));
    }
}
