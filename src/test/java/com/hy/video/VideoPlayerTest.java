/*
 * Harness shared by both test classes, plus end-to-end tests of playback, gestures, history and
 * audio extraction. video and meta create a real file under external storage and register its
 * metadata with the shadow retriever, so the player reads a duration, title and artist. open
 * starts the activity through the static controller, and settle waits for the player's background
 * executor and then runs the main looper. finish tears it all down again. Touch helpers build
 * MotionEvents against the 640×360 dp landscape configuration, and assertions read the player back
 * through MPVLib properties, the bound views and the playback-history database.
 */
package com.hy.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import androidx.appcompat.app.AlertDialog;
import app.mediapaths.FileItem;
import app.mediapaths.MediaPathDbHelper;
import com.hy.filepicker.FileSelectorActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The video player, started with the Intent the search, history and main screens send. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class VideoPlayerTest {
    /**
     * Holds the current test's activity. Tests that destroy the activity themselves leave it set
     * but destroyed, which finish checks before destroying again.
     */
    static ActivityController<MyVideoActivity> controller;

    @Before
    public void reset() {
        MediaPathDbHelper.instance = null;
    }

    @After
    public void close() throws Exception {
        finish();
    }

    /** Ends the player, waits for its background work and closes the database the next test opens afresh. */
    static void finish() throws Exception {
        // Destroying twice would fail, so an activity a test already destroyed is skipped.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        controller = null;
        // Waits for the background work queued by destroy, such as saving the position, so it runs
        // before the database is closed.
        settle();
        MediaPathDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /** A file in external storage whose metadata the retriever reports; empty sibling files are made beside it. */
    static File video(String name, String duration, String title, String artist, String... siblings) throws Exception {
        // Robolectric's external storage directory; siblings and the video share the same folder.
        File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
        dir.mkdirs();
        File file = new File(dir, name);
        // Siblings are made empty; only their names matter to the player.
        for (String n : siblings) new FileOutputStream(new File(dir, n)).close();
        // The video gets 4096 zero bytes, so the file is not empty.
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(new byte[4096]); }
        // Metadata is keyed by a DataSource built from the absolute path, so it is found only when
        // the player opens that exact path.
        meta(DataSource.toDataSource(file.getAbsolutePath()), duration, title, artist);
        return file;
    }

    static void meta(DataSource source, String duration, String title, String artist) {
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        // Every file is reported to have video.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // A null title or artist is simply not registered. The player then uses the file name as
        // the title and hides the subtitle line, as the end-of-file test shows.
        if (title != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        if (artist != null) ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
    }

    /** Opens the player as FileSearchActivity and MainActivity do (the `filepath` extra) and waits for the file to load. */
    static MyVideoActivity open(String path) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), MyVideoActivity.class).putExtra("filepath", path));
    }

    static MyVideoActivity open(Intent intent) throws Exception {
        // setup() runs the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MyVideoActivity.class, intent).setup();
        // Loading the file happens on the executor, so its results reach the views only after
        // settle.
        settle();
        return controller.get();
    }

    /** Lets the player's background thread finish, then runs what it posted to the main thread. */
    static void settle() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Waits up to 10 seconds for an empty task on the player's executor; get throws if it
            // does not finish in time.
            MyVideoActivity.getExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
            // The loop runs twice, so work the main thread queues back onto the executor, and what
            // that work posts back, are drained too.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock and runs the delayed tasks that fall due, such
        // as the once-a-second playback monitor and the bars' auto-hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static double pos() {
        // Playback position in seconds.
        return MPVLib.getPropertyDouble("time-pos");
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Same down and event time, with no modifier keys; the event is recycled once it has been
        // dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // The midpoint move gives the view's gesture handling a movement before the end point.
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        // Waiting 300 ms after the lift keeps this gesture from merging with the next one.
        idle(300);
    }

    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        // No wait follows, so two calls in a row make a double tap.
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** Two fingers on a horizontal line around (cx, cy) spread from one distance to another. */
    static void pinch(View v, float cx, float cy, float from, float to) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].y = cy;
        }
        long d = SystemClock.uptimeMillis();
        for (int k = 0; k <= 10; k++) {
            // Spacing stays at from for k ≤ 1, moves in eighths for k = 2..9 and stays at to for k
            // = 10. For example, with from 192 and to 512, k = 5 gives half = (192 + 320 × 4 / 8)
            // / 2 = 176.
            float half = (from + (to - from) * Math.max(0, Math.min(8, k - 1)) / 8) / 2;
            pc[0].x = cx - half;
            pc[1].x = cx + half;
            // (1 << 8) puts pointer index 1 into the action's pointer-index bits, so the second
            // finger goes down at k = 1 and lifts at k = 10.
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << 8)
                : k == 10 ? MotionEvent.ACTION_POINTER_UP | (1 << 8) : MotionEvent.ACTION_MOVE;
            // One pointer on the first event and two afterwards, 20 ms apart, all sharing the same
            // down time.
            MotionEvent e = MotionEvent.obtain(d, d + 20L * k, action, k == 0 ? 1 : 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        // A final single-pointer up ends the gesture after the second finger has lifted.
        touch(v, MotionEvent.ACTION_UP, cx + to / 2, cy);
        idle(300);
    }

    static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    static FileItem history(String path) {
        for (FileItem item : MediaPathDbHelper.getInstance(RuntimeEnvironment.getApplication()).getPlaybackHistory()) {
            // Linear scan of the history. A missing path gives null, so the callers' .playCount
            // then throws.
            if (item.path.equals(path)) return item;
        }
        return null;
    }

    static boolean keepsScreenOn(MyVideoActivity a) {
        // Tests only the keep-screen-on bit of the window flags.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void playsAFileAndResumesWhereItWasLeft() throws Exception {
        File file = video("clip.mp4", "120000", "My Clip", "Artist A");
        // Album is registered separately, keyed by the plain path string.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album B");
        MyVideoActivity a = open(file.getAbsolutePath());
        assertEquals("My Clip", text(a.binding.getTitleText()));
        // Artist and album are joined with " / ".
        assertEquals("Artist A / Album B", text(a.binding.getSubtitleText()));
        // 120000 ms is shown as 2:00.
        assertEquals("2:00", text(a.binding.getDurationText()));
        assertEquals(View.GONE, a.binding.getProgressView().getVisibility());
        assertTrue(keepsScreenOn(a));
        assertEquals(1, history(file.getAbsolutePath()).playCount);
        idle(4000);
        // After 4 s of looper time, playback is about 3.5 s in, within 1 s.
        assertEquals(3.5, pos(), 1.0);
        // Seek bar progress and position text are whole seconds, taken from the truncated
        // position.
        assertEquals((int) pos(), a.binding.getSeekBar().getProgress());
        assertEquals(Utils.prettyTime((int) pos()), text(a.binding.getPositionText()));
        assertEquals(View.GONE, a.binding.getBottomBar().getVisibility());
        // Both bars hide by themselves while playing.
        assertEquals(View.GONE, a.binding.getTopBar().getVisibility());
        // A tap brings the bars back; dragging the seek bar to its middle seeks there.
        tap(a.getPlayer(), 300, 200);
        assertEquals(View.VISIBLE, a.binding.getBottomBar().getVisibility());
        SeekBar bar = a.binding.getSeekBar();
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
        // The middle of a symmetric bar is half of 120 s, so playback seeks to 60 s.
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f);
        assertEquals(60.0, pos(), 1.0);
        a.binding.getPlayButton().performClick();
        assertEquals("播放", text(a.binding.getPlayButton()));
        // Pausing drops keep-screen-on.
        assertFalse(keepsScreenOn(a));
        double paused = pos();
        idle(5000);
        assertEquals(paused, pos(), 0.0);
        // While paused the position holds and the bars stay up.
        assertEquals(View.VISIBLE, a.binding.getBottomBar().getVisibility());
        // Leave and open it again: it resumes there, and the play is counted again.
        controller.pause().stop().destroy();
        a = open(file.getAbsolutePath());
        // Playback resumes at the whole second below the saved position.
        assertEquals((int) paused, pos(), 0.0);
        assertEquals(a.getString(R.string.player_resumed, Utils.prettyTime((int) paused)), ShadowToast.getTextOfLatestToast());
        assertEquals(2, history(file.getAbsolutePath()).playCount);
    }

    @Test
    public void aVersion1DatabaseIsUpgradedAndAFileStillResumes() throws Exception {
        File dbFile = RuntimeEnvironment.getApplication().getDatabasePath("media_paths.db");
        dbFile.getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile, null)) {
            // A version-1 schema with only path and modified_time; opening it makes the helper
            // upgrade it before saving positions.
            old.execSQL("CREATE TABLE media_paths (path TEXT PRIMARY KEY, modified_time LONG)");
            old.setVersion(1);
        }
        File file = video("old.mp4", "120000", null, null);
        open(file.getAbsolutePath());
        MPVLib.command(new String[]{"seek", "60", "absolute"});
        controller.pause().stop().destroy();
        // Lets the save queued by destroy run before the reopen reads it back.
        settle();
        open(file.getAbsolutePath());
        assertEquals(60.0, pos(), 1.0);
    }

    @Test
    public void restartsAtTheEndAndKeepsNoPositionThere() throws Exception {
        File file = video("end.mp4", "30000", null, null);
        MyVideoActivity a = open(file.getAbsolutePath());
        assertEquals("end.mp4", text(a.binding.getTitleText()));
        // With no artist registered, the subtitle line is hidden.
        assertEquals(View.GONE, a.binding.getSubtitleText().getVisibility());
        MPVLib.command(new String[]{"seek", "29", "absolute"});
        idle(1100);
        // From 29 s, 1.1 s of looper time reaches the end of the 30 s file.
        assertTrue(MPVLib.getPropertyBoolean("eof-reached"));
        // The playback monitor (every second) finds it paused at the end and starts it again.
        idle(1000);
        assertFalse(MPVLib.getPropertyBoolean("pause"));
        assertFalse(MPVLib.getPropertyBoolean("eof-reached"));
        // Restarted from 0 and playing, so about 0.5 s has passed.
        assertEquals(0.5, pos(), 0.6);
        // Left within its last two seconds, it is saved as not started.
        MPVLib.command(new String[]{"seek", "28.5", "absolute"});
        controller.pause().stop().destroy();
        settle();
        // 28.5 s of 30 s is inside the last two seconds, so the saved position is 0.
        assertEquals(0, MediaPathDbHelper.getInstance(a).getPlaybackPosition(file.getAbsolutePath()));
    }

    @Test
    public void opensAUrlAContentUriOrShowsThereIsNothingToPlay() throws Exception {
        String url = "https://example.com/live/stream.m3u8";
        MyVideoActivity a = open(url);
        // A URL with no metadata is titled by its last path segment, in the view and in history
        // alike.
        assertEquals("stream.m3u8", text(a.binding.getTitleText()));
        assertEquals(url, MPVLib.getPropertyString("path"));
        assertEquals("stream.m3u8", history(url).title);
        controller.pause().stop().destroy();
        // A content URI, as FileSearchActivity sends one (ACTION_VIEW with the URI as data).
        Uri uri = Uri.parse("content://media/external/video/media/7");
        // Metadata for the content URI is keyed by a DataSource built from the context and the
        // URI.
        meta(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), "50000", "From Gallery", null);
        a = open(new Intent(Intent.ACTION_VIEW, uri).setClass(RuntimeEnvironment.getApplication(), MyVideoActivity.class));
        assertEquals("From Gallery", text(a.binding.getTitleText()));
        // 50000 ms is shown as 0:50.
        assertEquals("0:50", text(a.binding.getDurationText()));
        controller.pause().stop().destroy();
        // An intent with neither extra nor data leaves nothing to play.
        a = open(new Intent(RuntimeEnvironment.getApplication(), MyVideoActivity.class));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.player_no_file), text(error.findViewById(android.R.id.message)));
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // Confirming the error dialog finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void gesturesSeekChangeVolumeAndBrightnessZoomAndPan() throws Exception {
        MyVideoActivity a = open(video("g.mp4", "300000", null, null).getAbsolutePath());
        MyvideoView v = a.getPlayer();
        // View size in pixels under the 640×360 dp landscape configuration.
        float w = v.getWidth(), h = v.getHeight();
        MPVLib.command(new String[]{"seek", "100", "absolute"});
        // Across half the width: one minute on.
        drag(v, w * 0.2f, h / 2, w * 0.7f, h / 2 + 5);
        assertEquals(160.0, pos(), 0.5);
        // The overlay starts with the new position followed by the change in brackets.
        assertTrue(text(a.binding.getOverlayView()).startsWith("2:40 (+"));
        // Down a quarter of the height on the right: volume 75; up a quarter on the left: brightness 75 %.
        drag(v, w * 0.8f, h * 0.3f, w * 0.8f, h * 0.55f);
        assertEquals(75.0, MPVLib.getPropertyDouble("volume"), 0.01);
        assertEquals("音量 75%", text(a.binding.getOverlayView()));
        drag(v, w * 0.2f, h * 0.6f, w * 0.2f, h * 0.35f);
        // A window brightness of 0.75 means 75 %.
        assertEquals(0.75f, a.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals("亮度 75%", text(a.binding.getOverlayView()));
        idle(4000);
        assertEquals(View.GONE, a.binding.getOverlayView().getVisibility());
        // After 4 s the overlay and the bars are both hidden.
        assertEquals(View.GONE, a.binding.getBottomBar().getVisibility());
        tap(v, w / 2, h / 2);
        assertEquals(View.VISIBLE, a.binding.getBottomBar().getVisibility());
        idle(400);
        // 400 ms apart, this is a second single tap, not a double tap, so it hides the bars again
        // after the 1 s wait.
        tap(v, w / 2, h / 2);
        idle(1000);
        assertEquals(View.GONE, a.binding.getBottomBar().getVisibility());
        // Pinch out, then a drag pans the zoomed picture instead of seeking, held within its bounds.
        pinch(v, w / 2, h / 2, w * 0.3f, w * 0.8f);
        double zoom = MPVLib.getPropertyDouble("video-zoom");
        assertTrue(zoom > 1);
        // video-zoom is a power of two, so the percentage shown is 2^zoom × 100, truncated.
        assertEquals("缩放 " + (int) (Math.pow(2, zoom) * 100) + "%", text(a.binding.getOverlayView()));
        double t = pos();
        drag(v, w * 0.5f, h * 0.5f, w * 0.6f, h * 0.55f);
        // Moving 0.1 of the width pans by 0.1 divided by the scale, and the position is left
        // alone.
        assertEquals(0.1 / Math.pow(2, zoom), MPVLib.getPropertyDouble("video-pan-x"), 1e-3);
        assertEquals(t, pos(), 0.5);
        drag(v, w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
        // Largest pan at scale s = 2^zoom is (s − 1) / (2s); for s = 2 that is 0.25.
        double bound = (Math.pow(2, zoom) - 1) / (2 * Math.pow(2, zoom));
        assertEquals(bound, MPVLib.getPropertyDouble("video-pan-x"), 1e-6);
        // A drag far past the bound clamps both axes to it.
        assertEquals(bound, MPVLib.getPropertyDouble("video-pan-y"), 1e-6);
    }

    @Test
    public void doubleTapsAndPinchingInAndSeekingPastTheEnd() throws Exception {
        MyVideoActivity a = open(video("t.mp4", "300000", null, null).getAbsolutePath());
        MyvideoView v = a.getPlayer();
        float w = v.getWidth(), h = v.getHeight();
        MPVLib.command(new String[]{"seek", "100", "absolute"});
        idle(300);
        tap(v, w / 2, h / 2);
        tap(v, w / 2, h / 2);
        assertTrue(MPVLib.getPropertyBoolean("pause"));
        // A double tap in the middle pauses, and the overlay shows the pause text.
        assertEquals("暂停", text(a.binding.getOverlayView()));
        double t = pos();
        // Waiting 400 ms keeps the next double tap from joining the taps before it.
        idle(400);
        tap(v, w * 0.9f, h / 2);
        tap(v, w * 0.9f, h / 2);
        // Double tap near the right edge jumps 10 s ahead, and one near the left edge jumps 10 s
        // back.
        assertEquals(t + 10, pos(), 0.01);
        idle(400);
        tap(v, w * 0.1f, h / 2);
        tap(v, w * 0.1f, h / 2);
        assertEquals(t, pos(), 0.01);
        // While zoomed, a double tap in the middle shows the whole picture again; so does pinching well in.
        pinch(v, w / 2, h / 2, w * 0.3f, w * 0.8f);
        drag(v, w * 0.5f, h * 0.5f, w * 0.6f, h * 0.55f);
        tap(v, w / 2, h / 2);
        tap(v, w / 2, h / 2);
        assertEquals(0.0, MPVLib.getPropertyDouble("video-zoom"), 0.0);
        assertEquals(0.0, MPVLib.getPropertyDouble("video-pan-x"), 0.0);
        // Double tap in the middle resets zoom and pan without toggling pause.
        assertTrue(MPVLib.getPropertyBoolean("pause"));
        idle(400);
        pinch(v, w / 2, h / 2, w * 0.3f, w * 0.8f);
        pinch(v, w / 2, h / 2, w * 0.9f, w * 0.2f);
        assertEquals(0.0, MPVLib.getPropertyDouble("video-zoom"), 0.0);
        // Pinching in from a zoom past the start snaps back to zoom 0, shown as 100 %.
        assertEquals("缩放 100%", text(a.binding.getOverlayView()));
        // Each drag covers about 0.89 of the width, about 107 s at 120 s per width, so three of
        // them from about 100 s would pass 300 s.
        for (int i = 0; i < 3; i++) drag(v, w * 0.1f, h / 2, w * 0.99f, h / 2);
        // Seeking is clamped to the 300 s duration.
        assertEquals(300.0, pos(), 0.0);
    }

    /** Registers a video track and, if asked, an audio track of 3000 bytes for the extractor to find in the file. */
    static void tracks(File file, boolean audio) {
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        // Video track with 1000 bytes of sample data.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[1000]);
        if (audio) {
            MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
            // Audio track lasting 1 s in microseconds, with 3000 bytes of samples.
            ShadowMediaExtractor.addTrack(source, format, new byte[3000]);
        }
    }

    static void extract(MyVideoActivity a) throws Exception {
        // The extract entry opens a confirmation dialog.
        AlertDialog ask = (AlertDialog) VideoMenusTest.menu(a, R.id.menu_extract_audio_button);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // idle runs the click; settle waits for the extraction on the executor.
        settle();
    }

    @Test
    public void extractsTheAudioOfThePlayingFile() throws Exception {
        File file = video("talk.mp4", "60000", null, null);
        tracks(file, true);
        MyVideoActivity a = open(file.getAbsolutePath());
        extract(a);
        File mp3 = new File(Environment.getExternalStorageDirectory(), "一零播放器/mp3/talk.mp3");
        // The output has exactly the audio track's 3000 bytes, named after the video with .mp3.
        assertEquals(3000, mp3.length());
        String done = a.getString(R.string.extract_success, mp3.getAbsolutePath());
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertEquals(done, text(a.binding.getOverlayView()));
        // Playback is running after extraction.
        assertFalse(MPVLib.getPropertyBoolean("pause"));
        // The output folder is registered as a media path.
        assertTrue(MediaPathDbHelper.getInstance(a).mediaPathExists(mp3.getParent()));
    }

    @Test
    public void extractionRefusesAUrlAndReportsAFileWithoutAudio() throws Exception {
        File file = video("silent.mp4", "60000", null, null);
        tracks(file, false);
        MyVideoActivity a = open(file.getAbsolutePath());
        extract(a);
        // A file with no audio track fails, reported with the unknown-reason text.
        assertEquals(a.getString(R.string.extract_failed, a.getString(R.string.unknown)), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        a = open("https://example.com/a.mp4");
        extract(a);
        // A URL is refused as not local.
        assertEquals(a.getString(R.string.extract_not_local), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOpenButtonPlaysAFilePickedInTheFileBrowser() throws Exception {
        File first = video("one.mp4", "60000", null, null);
        File second = video("two.mp4", "60000", null, null);
        MyVideoActivity a = open(first.getAbsolutePath());
        MPVLib.command(new String[]{"seek", "20", "absolute"});
        // The tap brings the bars back before the open button is pressed.
        tap(a.getPlayer(), 300, 200);
        a.binding.getOpenButton().performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FileSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // Picker starts in the folder of the playing file.
        assertEquals(first.getParent(), pick.getStringExtra("initial_path"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_file_path", second.getAbsolutePath()));
        settle();
        assertEquals(second.getAbsolutePath(), MPVLib.getPropertyString("path"));
        assertEquals("two.mp4", text(a.binding.getTitleText()));
        // Switching files saves the first file's position, 20 s.
        assertEquals(20, MediaPathDbHelper.getInstance(a).getPlaybackPosition(first.getAbsolutePath()));
        assertEquals(1, history(second.getAbsolutePath()).playCount);
        a.binding.getRotateButton().performClick();
        // Under the landscape configuration, rotate requests sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, a.getRequestedOrientation());
        a.binding.getBackButton().performClick();
        // Back finishes the activity.
        assertTrue(a.isFinishing());
    }
}
