/*
 * Loads the picked photo from its uri string into a Bitmap and writes a resized PNG copy into the
 * app folder on external storage, returning that file's path. decodeUri turns a stream that is no
 * image into an IOException, so callers handle a single failure type.
 */
package com.lorvibex.singlephotovideo.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.lorvibex.singlephotovideo.bean.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the picked photo and writes the scaled one that ffmpeg takes.
 */
public class Utils {

    /**
     * Decodes the image behind a content:// or file:// uri; a file that is no image throws.
     */
    public static Bitmap decodeUri(String uri, Context context) throws IOException {
        // openInputStream reads both content and file uris, and try-with-resources closes the
        // stream once decoding ends or throws.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        }
    }

    /**
     * Writes the bitmap at width x height as a PNG into the app folder on external storage and
     * returns its path, or null when it can't be written.
     */
    public static String saveImage(Bitmap bitmap, int width, int height, String filename) {
        File dir = new File(Environment.getExternalStorageDirectory(), AppConstant.APP_FOLDER);
        dir.mkdirs();
        File file = new File(dir, filename + AppConstant.FILE_EXTENSION);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The copy is scaled to exactly width x height without keeping the aspect ratio. PNG
            // is lossless, so the quality value 100 has no effect.
            Bitmap.createScaledBitmap(bitmap, width, height, true).compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
