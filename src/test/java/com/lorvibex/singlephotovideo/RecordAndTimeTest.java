/*
 * Checks the StartRecording and TimeSelection screens on their own. The record button toggles
 * between recording and idle, and done returns either the recording path or the chosen length as
 * the result. Done without a choice only shows a toast and keeps the screen open.
 */
package com.lorvibex.singlephotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RecordAndTimeTest {

    @Test
    public void recordingIsReturnedOnDone() {
        StartRecording recording = Robolectric.buildActivity(StartRecording.class).setup().get();
        TextView message = recording.findViewById(R.id.textView_recorder);
        recording.findViewById(R.id.imageView_recorder).performClick();
        // Idling the main looper runs any work the click posted before the text is read.
        shadowOf(recording.getMainLooper()).idle();
        assertEquals("Recording....", message.getText().toString());
        recording.findViewById(R.id.imageView_recorder).performClick();
        shadowOf(recording.getMainLooper()).idle();
        assertEquals("Press to start recording", message.getText().toString());

        Helpers.click(recording, R.string.done);
        assertEquals(Activity.RESULT_OK, shadowOf(recording).getResultCode());
        // The result names a fixed .3gp file in the SinglePhotoVideo folder on external storage,
        // passed as a plain path under audio_path.
        File clip = new File(Environment.getExternalStorageDirectory(), "SinglePhotoVideo/SinglePhotoVideo.3gp");
        assertEquals(clip.getAbsolutePath(), shadowOf(recording).getResultIntent().getStringExtra("audio_path"));
        assertTrue(recording.isFinishing());
    }

    @Test
    public void doneBeforeRecordingAsksForIt() {
        StartRecording recording = Robolectric.buildActivity(StartRecording.class).setup().get();
        Helpers.click(recording, R.string.done);
        assertEquals("Please Record Audio", ShadowToast.getTextOfLatestToast());
        assertFalse(recording.isFinishing());
        // Cancel ends the screen even when nothing was recorded.
        Helpers.click(recording, R.string.cancel);
        assertTrue(recording.isFinishing());
    }

    @Test
    public void backWhileRecordingReleasesTheRecorder() throws Exception {
        ActivityController<StartRecording> controller = Robolectric.buildActivity(StartRecording.class).setup();
        controller.get().findViewById(R.id.imageView_recorder).performClick();
        shadowOf(controller.get().getMainLooper()).idle();
        // The recorder field is private, so it is read by reflection after recording starts and
        // before the screen goes away.
        Field field = StartRecording.class.getDeclaredField("mRecorder");
        field.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) field.get(controller.get());

        controller.get().onBackPressed();
        // The controller then drives pause, stop and destroy, and after that the recorder read
        // above must be in the released state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void chosenLengthIsReturnedOnDone() {
        TimeSelection time = Robolectric.buildActivity(TimeSelection.class).setup().get();
        // The fourth length option must come back as the string 91 under the time extra.
        time.findViewById(R.id.linearLayoutRadio4).performClick();
        Helpers.click(time, R.string.done);
        assertEquals(Activity.RESULT_OK, shadowOf(time).getResultCode());
        assertEquals("91", shadowOf(time).getResultIntent().getStringExtra("time"));
    }

    @Test
    public void doneWithoutALengthStaysOpen() {
        TimeSelection time = Robolectric.buildActivity(TimeSelection.class).setup().get();
        Helpers.click(time, R.string.done);
        // Without a selected length, done only shows a toast and the screen stays open.
        assertEquals("Please Select Time", ShadowToast.getTextOfLatestToast());
        assertFalse(time.isFinishing());
    }
}
