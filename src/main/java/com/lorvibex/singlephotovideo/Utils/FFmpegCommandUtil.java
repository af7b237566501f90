/*
 * Returns ffmpeg argument arrays whose first element is the ffmpeg binary in the app's cache
 * directory, so that binary must be installed there before a command runs. Both commands overwrite
 * the output with -y, loop the one image as video frames and scale them to width x height with the
 * mpeg4 encoder; for 855 and 570 the size argument is 855x570.
 */
package com.lorvibex.singlephotovideo.Utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Builds the argument lists that run the installed ffmpeg on one photo.
 */
public class FFmpegCommandUtil {

    private final Context mContext;

    public FFmpegCommandUtil(Context context) {
        this.mContext = context;
    }

    /**
     * The photo looped for as long as the sound lasts, with the sound as an AAC track.
     */
    public String[] photoVideoCollageWithSound(String image, String output, String audioPath, int width, int height) throws IOException {
        // The looped image never ends on its own, so -shortest stops the output when the audio
        // input runs out.
        return new String[]{ffmpegPath(), "-y", "-loop", "1", "-i", image, "-i", audioPath,
                "-vcodec", "mpeg4", "-s", width + "x" + height, "-acodec", "aac", "-shortest", output};
    }

    /**
     * The photo looped for length seconds, without sound.
     */
    public String[] photoVideoCollage(String image, String output, String length, int width, int height) throws IOException {
        return new String[]{ffmpegPath(), "-y", "-loop", "1", "-i", image, "-t", length,
                "-vcodec", "mpeg4", "-s", width + "x" + height, output};
    }

    private String ffmpegPath() throws IOException {
        return new File(mContext.getCacheDir(), "ffmpeg").getCanonicalPath();
    }
}
