/*
 * Computes a target size that keeps the bitmap's aspect ratio inside dstWidth x dstHeight and
 * returns a filtered, scaled copy.
 */
package com.lorvibex.singlephotovideo.Utils;

import android.graphics.Bitmap;

/**
 * Scales a bitmap into a box.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        /** Keeps the aspect ratio; the whole bitmap fits the box, one side equal to its bound. */
        FIT
    }

    public static Bitmap createScaledBitmap(Bitmap bitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int width = dstWidth;
        int height = dstHeight;
        // Float division avoids integer truncation. A bitmap wider than the box is bounded by
        // width, otherwise by height: 2000x500 into 960x570 gives 960x240, and 400x800 gives
        // 285x570.
        if ((float) bitmap.getWidth() / bitmap.getHeight() > (float) dstWidth / dstHeight) {
            height = Math.round((float) dstWidth * bitmap.getHeight() / bitmap.getWidth());
        } else {
            width = Math.round((float) dstHeight * bitmap.getWidth() / bitmap.getHeight());
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
