/*
 * Drives the history screen through real plays. Each test first plays files in MyVideoActivity
 * until MediaPathDbHelper holds a history entry for their path, then opens HistoryActivity and
 * reads the rows the RecyclerView has attached. The database singleton is the only link between
 * the player and the history screen. Plays must therefore finish before open() builds the
 * activity, or the screen must be made to reload by pausing and resuming it. Taps are checked
 * through the Intent the screen starts, which names MyVideoActivity and carries the played path or
 * URL in the filepath extra.
 */
package com.hy.filepicker;

import static com.hy.filepicker.FileSelectorActivityTest.waitUntil;
import static com.hy.filepicker.FileSelectorActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import app.async.FileHolder;
import app.mediapaths.MediaPathDbHelper;
import com.hy.video.MyVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The playback history screen, opened as MainActivity opens it, after plays in the video player. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<HistoryActivity> history;
    /**
     * Two videos written under the Movies folder of external storage before every test; only one
     * test gives first a thumbnail, and second never gets one.
     */
    File first, second;

    @Before
    public void setUp() throws Exception {
        FileSelectorActivityTest.resetStatics();
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        first = write(new File(movies, "first.mp4"));
        second = write(new File(movies, "second.mp4"));
    }

    @After
    public void tearDown() {
        if (history != null) history.pause().stop().destroy();
        // Glide keeps a process-wide instance, so tearing it down after each test keeps one test's
        // image loads out of the next.
        com.bumptech.glide.Glide.tearDown();
    }

    /** Plays file in the video player until its play is in the history, then leaves the player. */
    void play(File file) throws Exception {
        ActivityController<MyVideoActivity> player = Robolectric.buildActivity(MyVideoActivity.class,
                new Intent(app, MyVideoActivity.class).putExtra("filepath", file.getAbsolutePath())).setup();
        // The player records its play asynchronously, so the test waits for the entry instead of
        // checking right after setup().
        waitUntil(() -> MediaPathDbHelper.getInstance(app).getHistoryByPath(file.getAbsolutePath()) != null);
        player.pause().stop().destroy();
        // One second of main-looper time lets work posted while the player was closing run before
        // the next play or open.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    HistoryActivity open() {
        history = Robolectric.buildActivity(HistoryActivity.class, new Intent(app, HistoryActivity.class)).setup();
        return history.get();
    }

    /**
     * Only rows the RecyclerView has laid out are attached children, so this lists what is on
     * screen, top first, rather than the whole adapter; with one or two entries that is all of
     * them.
     */
    static List<FileHolder> rows(HistoryActivity h) {
        List<FileHolder> rows = new ArrayList<>();
        for (int i = 0; i < h.recyclerView.getChildCount(); i++) {
            rows.add((FileHolder) h.recyclerView.getChildViewHolder(h.recyclerView.getChildAt(i)));
        }
        return rows;
    }

    @Test
    public void historyListsPlaysNewestFirstAndTapPlaysAgain() throws Exception {
        // The scan left a thumbnail for the first video in the database.
        File thumb = new File(app.getFilesDir(), "first.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(thumb)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers first.mp4 with the PNG's path and its 40 by 30 size, so only that row has a
        // stored thumbnail.
        MediaPathDbHelper.getInstance(app).insertVideoFile(first.getAbsolutePath(), 64, 1, thumb.getAbsolutePath(), 40, 30);
        play(first);
        // Played after first, so it is the newer entry and must be the top row.
        play(second);
        HistoryActivity h = open();
        waitUntil(() -> rows(h).size() == 2);
        assertTrue(rows(h).get(0).label.getText().toString().endsWith("Movies/second.mp4"));
        assertTrue(rows(h).get(1).label.getText().toString().endsWith("Movies/first.mp4"));
        assertEquals(View.GONE, h.emptyView.getVisibility());
        // The row with no stored thumbnail shows the framework play icon.
        assertEquals(android.R.drawable.ic_media_play, shadowOf(rows(h).get(0).thumbnail.getDrawable()).getCreatedFromResId());
        // The other row's image is loaded later from the PNG, so the test waits for a bitmap
        // drawable not created from a resource id (-1).
        waitUntil(() -> rows(h).get(1).thumbnail.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && shadowOf(rows(h).get(1).thumbnail.getDrawable()).getCreatedFromResId() == -1);

        // Tapping the older row must start the player on that row's own path, not the top row's.
        rows(h).get(1).itemView.performClick();
        Intent played = shadowOf(h).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(first.getAbsolutePath(), played.getStringExtra("filepath"));
    }

    @Test
    public void emptyHistoryShowsTheEmptyTextAndAUrlEntryPlays() throws Exception {
        HistoryActivity h = open();
        // With no plays recorded, the empty text replaces the list.
        waitUntil(() -> h.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, h.recyclerView.getVisibility());

        // The player records URL plays too; the row plays what it holds, as the main screen's recent list does.
        String url = "https://media.example/live.m3u8";
        MediaPathDbHelper.getInstance(app).recordPlayback(url, null, null);
        // Pausing and resuming the screen makes it read the history again, which is how the newly
        // recorded URL reaches the list.
        history.pause().resume();
        waitUntil(() -> rows(h).size() == 1);
        rows(h).get(0).itemView.performClick();
        // The URL comes back unchanged as the filepath extra, with no file check in between.
        assertEquals(url, shadowOf(h).getNextStartedActivity().getStringExtra("filepath"));
    }
}
