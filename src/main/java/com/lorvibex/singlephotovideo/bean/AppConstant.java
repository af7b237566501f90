/*
 * Shared constants: key strings for the audio and image paths, the app folder name and the
 * saved-file extension.
 */
package com.lorvibex.singlephotovideo.bean;

public class AppConstant {
    public static String FILE_EXTENSION = ".png";

    public static final String AUDIO_PATH = "AUDIOPATH";
    public static final String AUDIO_LENGTH = "AUDIOLENGTH";
    public static final String IMAGE_PATH = "IMAGEPATH";
    public static final String APP_FOLDER = "SinglePhotoVideo";
}
