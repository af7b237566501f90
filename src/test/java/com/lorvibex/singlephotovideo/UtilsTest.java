/*
 * Unit checks for the helpers: FIT scaling for a wide and a tall bitmap, audio detection by
 * extension, and path lookup for a content uri.
 */
package com.lorvibex.singlephotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lorvibex.singlephotovideo.Utils.AudioUtil;
import com.lorvibex.singlephotovideo.Utils.ScalingUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void fitKeepsTheAspectRatioInsideTheBox() {
        // 2000x500 has ratio 4, wider than the 960x570 box, so width stays 960 and height is
        // round(960*500/2000) = 240.
        Bitmap wide = ScalingUtilities.createScaledBitmap(Bitmap.createBitmap(2000, 500, Bitmap.Config.ARGB_8888),
                960, 570, ScalingUtilities.ScalingLogic.FIT);
        assertEquals(960, wide.getWidth());
        assertEquals(240, wide.getHeight());
        // 400x800 is taller than the box, so height stays 570 and width is round(570*400/800) =
        // 285.
        Bitmap tall = ScalingUtilities.createScaledBitmap(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888),
                960, 570, ScalingUtilities.ScalingLogic.FIT);
        assertEquals(285, tall.getWidth());
        assertEquals(570, tall.getHeight());
    }

    @Test
    public void soundFilesAreKnownByTheirExtension() {
        assertTrue(AudioUtil.isAudioFile("/music/Song.MP3"));
        assertFalse(AudioUtil.isAudioFile("/music/song.mp3.txt"));
        assertFalse(AudioUtil.isAudioFile("/music/song"));
    }

    @Test
    public void contentUriWithoutAFileHasNoPath() {
        // No provider row exists for this uri in the test, so the lookup falls through to null.
        assertNull(AudioUtil.getPath(RuntimeEnvironment.getApplication(), Uri.parse("content://media/external/audio/media/7")));
    }
}
