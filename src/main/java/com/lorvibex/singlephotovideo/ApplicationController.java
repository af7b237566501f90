/*
 * Sets up shared services once the app process starts: it configures and starts the global image
 * loader, then copies the bundled ffmpeg binary into the cache directory and marks it executable.
 * A static reference to the running instance is kept so other code can reach it through
 * getInstance, which throws until onCreate has stored it. The analytics tracker is built lazily on
 * the first request and then reused; its getter is synchronized so two concurrent first calls
 * cannot build two trackers.
 */
package com.lorvibex.singlephotovideo;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.lorvibex.singlephotovideo.Utils.VideoUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

public class ApplicationController extends Application {

    public static final String LOG_TAG = ApplicationController.class.getSimpleName();
    /**
     * Set only in onCreate and never cleared, so it stays non-null for the rest of the process
     * once set.
     */
    private static ApplicationController applicationController = null;
    private static final String TAG = "KM";
    private static final String PROPERTY_ID = "UA-00000000-0";
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();

        applicationController = this;
        // Loader setup: three worker threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), a memory
        // cache of about 1.5 MB, one cached size per image, and disc cache files named by MD5
        // hash.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(1500000)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        // The loader must be initialized here, before any screen asks ImageLoader.getInstance() to
        // display an image.
        ImageLoader.getInstance().init(config);
        installFfmpeg();

    }

    public void installFfmpeg() {

        File ffmpegFile = new File(getCacheDir(), "ffmpeg");
        String mFfmpegInstallPath = ffmpegFile.toString();
        Log.d(TAG, "ffmpeg install path: " + mFfmpegInstallPath);
        // if the binary has not been installed yet, do it now
        if (!ffmpegFile.exists()) {
            try {
                ffmpegFile.createNewFile();
                Log.v(TAG, "Created FFMPEG File. Need to write to it");
            } catch (IOException ex) {
                Log.e(TAG, "Failed to create new file!", ex);
            }

            // Runs even when createNewFile failed, because that failure is only logged.
            VideoUtil.installBinaryFromRaw(this, R.raw.ffmpeg, ffmpegFile);
        } else {
            Log.d(TAG, "It was already installed");
        }
        // Applied on every start, for both a fresh copy and an existing one, so the binary can be
        // launched either way; the next line logs whether it worked.
        ffmpegFile.setExecutable(true);
        Log.d(TAG, String.valueOf(ffmpegFile.canExecute()));
    }

    public static ApplicationController getInstance() {

        checkInstance();

        return applicationController;
    }

    private static void checkInstance() {

        // Only happens when this is called before Application.onCreate has run.
        if (applicationController == null)
            throw new IllegalStateException("Application not yet created !");
    }

    synchronized public Tracker getTracker() {

        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            tracker = analytics.newTracker(PROPERTY_ID);
            // The tracker is created with verbose logging and advertising-ID collection enabled,
            // and these settings apply only the first time through.
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }
}
