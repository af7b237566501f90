/*
 * Test helpers that make a blue PNG in-process and create and inspect media by running the ffmpeg
 * and ffprobe found on the machine. They also tap views by their shown text and pump Robolectric's
 * main looper while background work finishes. waitForStart is built on waitUntil, and both let
 * results posted to the main thread run between checks.
 */
package com.lorvibex.singlephotovideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Inputs that the tests make, and the user's taps. */
final class Helpers {

    static File writePng(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid blue fill lets tests check the video's colour at a known pixel.
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** A two-second tone as WAV, made by the machine's ffmpeg. */
    static File writeTone(File file) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=2", file.getPath());
        return file;
    }

    /** Stream types, sizes and duration of a media file, as ffprobe prints them. */
    static String probe(String path) throws Exception {
        // With compact=p=0:nk=1, each stream prints one line of bare values joined by | with no
        // key names, such as video|855|570, followed by the duration line.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
                "-of", "compact=p=0:nk=1", path);
    }

    /** The video's first frame, taken out by the machine's ffmpeg. */
    static Bitmap firstFrame(String video) throws Exception {
        String frame = video + ".png";
        // The frame is written next to the video, at the video path plus .png.
        run("ffmpeg", "-v", "error", "-i", video, "-frames:v", "1", frame);
        FileInputStream in = new FileInputStream(frame);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    private static String run(String... command) throws Exception {
        // Merging stderr into stdout puts ffmpeg's error text into the failure message. The output
        // is read fully before waitFor, so a full pipe cannot block the child process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            fail(output);
        }
        return output;
    }

    /** Taps the view that shows the given text, as a user would. */
    static void click(Activity activity, int textId) {
        // The search starts at the window's decor view, so it covers the whole layout of that
        // activity.
        View view = find(activity.getWindow().getDecorView(), activity.getString(textId));
        if (view == null) {
            fail("No view shows " + activity.getString(textId));
        }
        view.performClick();
        // Idling the main looper runs whatever the click posted before the caller checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // The search is depth-first, the first match wins, and text is compared ignoring case.
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets background tasks run until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1200 rounds of 50 ms, about a minute, run before the test fails.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("Timed out");
    }

    /** Lets background tasks run until the activity starts the given screen. */
    static Intent waitForStart(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so starts of other screens
            // are dropped while waiting. The one-element array carries the match out of the
            // lambda.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }
}
