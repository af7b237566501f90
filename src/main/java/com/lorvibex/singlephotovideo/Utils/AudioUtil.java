/*
 * Turns a picked audio uri into a file path and checks that path's extension against a fixed list
 * of sound formats. getPath takes file uris as they are and looks content uris up in MediaStore,
 * while isAudioFile decides only by the text after the last dot.
 */
package com.lorvibex.singlephotovideo.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Finds the file behind a picked audio uri and tells whether it is a sound file.
 */
public class AudioUtil {

    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "m4a", "aac", "wav", "amr", "3gp", "ogg", "oga", "opus", "flac", "wma", "mid", "midi");

    /**
     * The path of a file:// uri, or the MediaStore data column of a content:// one; null when
     * there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
            // The finally block closes the cursor even when the first row's value is returned. A
            // query with no rows falls through to null, as for a content uri with no matching
            // media row.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    public static boolean isAudioFile(String path) {
        int dot = path.lastIndexOf('.');
        // Lower-casing with Locale.US makes Song.MP3 match mp3 under any device locale. For
        // song.mp3.txt the text after the last dot is txt, which is refused, and a path with no
        // dot gives false.
        return dot >= 0 && AUDIO_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
