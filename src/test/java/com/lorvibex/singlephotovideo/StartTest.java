/*
 * Boots the application as the manifest declares it and checks what start-up did: the image loader
 * is initialised, and the raw ffmpeg resource is copied into the cache directory as an executable
 * file. The test then launches whichever activity the package's launch intent names and draws its
 * window into an image. A second test shows that an existing ffmpeg file is not overwritten.
 */
package com.lorvibex.singlephotovideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Starts the app as the system does: the application and the launcher activity from the manifest.
 * Saves a picture of the start screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInstallsFfmpegAndOpensLauncher() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        File ffmpeg = new File(app.getCacheDir(), "ffmpeg");
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(ffmpeg.canExecute());
        InputStream raw = app.getResources().openRawResource(R.raw.ffmpeg);
        // Byte equality with R.raw.ffmpeg shows the whole resource was copied.
        assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(ffmpeg.toPath()));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();

        View root = start.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory of the test run.
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void installedFfmpegIsKept() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        File ffmpeg = new File(app.getCacheDir(), "ffmpeg");
        // Replaces the file with marker text; installFfmpeg must leave an existing file as it is.
        Files.write(ffmpeg.toPath(), "kept".getBytes());
        app.installFfmpeg();
        assertEquals("kept", new String(Files.readAllBytes(ffmpeg.toPath())));
    }
}
