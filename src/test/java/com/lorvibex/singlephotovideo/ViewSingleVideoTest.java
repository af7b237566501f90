/*
 * Fills the SinglePhotoVideo folder under public Pictures with empty .mp4 files and checks the
 * video grid. It covers the grid's order, each cell's date label, the reuse of a cell view,
 * opening the player on a tap, and the message shown when no video exists.
 */
package com.lorvibex.singlephotovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ViewSingleVideoTest {

    @Test
    public void listsNewestFirstAndOpensTheTappedVideo() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SinglePhotoVideo");
        folder.mkdirs();
        File older = new File(folder, "SinglePhotoVideo1500000000000.mp4");
        File newer = new File(folder, "SinglePhotoVideo1400000000000.mp4");
        older.createNewFile();
        newer.createNewFile();
        // The timestamps in the names and the modification times run in opposite orders. The
        // assertions therefore show the grid puts the latest modification first, while each label
        // is formatted from the number in the name.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);

        ViewSingleVideo gallery = Robolectric.buildActivity(ViewSingleVideo.class).setup().get();
        assertEquals(View.GONE, gallery.findViewById(R.id.textViewNoVideoMSG).getVisibility());
        GridView grid = gallery.findViewById(R.id.gridview_books);
        View first = grid.getChildAt(0);
        String date = new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(1400000000000L));
        assertEquals(date, ((TextView) first.findViewById(R.id.textView_filename)).getText().toString());

        // Passing the first cell as convertView checks that a reused view is refilled with the
        // second video's label.
        View recycled = grid.getAdapter().getView(1, first, grid);
        String olderDate = new SimpleDateFormat("MMM dd hh:mm aaa").format(new Date(1500000000000L));
        assertEquals(olderDate, ((TextView) recycled.findViewById(R.id.textView_filename)).getText().toString());

        // Tapping position 0 opens the player on that cell's file path.
        grid.performItemClick(first, 0, 0);
        Intent player = Helpers.waitForStart(gallery, VideoPlayerActivity.class);
        assertEquals(newer.getPath(), player.getStringExtra("videoPath"));
    }

    @Test
    public void noVideoShowsTheMessage() {
        ViewSingleVideo gallery = Robolectric.buildActivity(ViewSingleVideo.class).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.textViewNoVideoMSG).getVisibility());
        // With no video, the grid gets no adapter at all.
        assertTrue(((GridView) gallery.findViewById(R.id.gridview_books)).getAdapter() == null);
    }
}
