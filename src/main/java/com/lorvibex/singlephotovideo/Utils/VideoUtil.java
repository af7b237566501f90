/*
 * Copies a bundled raw resource byte for byte into a file in 8 KB chunks, sending any I/O error to
 * the log instead of to the caller.
 */
package com.lorvibex.singlephotovideo.Utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoUtil {

    private static final String TAG = VideoUtil.class.getSimpleName();

    /**
     * Copies the raw resource into the file; a failure is only logged.
     */
    public static void installBinaryFromRaw(Context context, int rawId, File file) {
        // Both streams close automatically, also when a read or write throws.
        try (InputStream in = context.getResources().openRawResource(rawId);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Only count bytes are written, because the last read usually fills only part of
                // the buffer.
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to install " + file, e);
        }
    }
}
