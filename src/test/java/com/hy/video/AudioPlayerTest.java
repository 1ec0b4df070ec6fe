/*
 * Exercises AudioPlayerActivity against a Music folder built before each test. The folder holds
 * three mp3 files whose durations are set through ShadowMediaMetadataRetriever, plus a text file
 * that must not be listed. open() starts the player, joins the audio-folder-scan thread and runs
 * the main looper, so the list is filled before any check. Playback is observed through MPVLib's
 * path, time-pos, pause and idle-active properties, whose time the tests expect to advance as
 * run() idles the looper. close() destroys the activity and MPVLib after each test so no track
 * carries over.
 */
package com.hy.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The audio player: the folder's list, highlighted playing row, tap plays; controls, seek bar, repeat modes. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private File dir;
    private ActivityController<AudioPlayerActivity> controller;
    /**
     * The player under test; controller is set to null by a test that has already closed the
     * player itself, so close() skips it.
     */
    private AudioPlayerActivity act;

    @Before
    public void makeFolder() throws IOException {
        dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        // The durations give the expected labels: 125000 ms shows as 2:05, 4000 as 0:04 and 3000
        // as 0:03.
        song("a.mp3", 125_000);
        song("b.mp3", 4_000);
        song("c.mp3", 3_000);
        new File(dir, "notes.txt").createNewFile();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        // MPVLib keeps static state, so it is destroyed after every test and the next one starts
        // with no path.
        MPVLib.destroy();
    }

    private File song(String name, long ms) throws IOException {
        File file = new File(dir, name);
        file.createNewFile();
        // A length of 0 stores no duration metadata, leaving the file's length unknown to the
        // player.
        if (ms > 0) ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return file;
    }

    /** The Intent MainActivity.openVideo sends for an audio file. */
    private Intent intentFor(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class)
                .putExtra("filepath", new File(dir, name).getAbsolutePath());
    }

    /** Starts the player; the folder scan's results are then shown. */
    private void open(Intent intent) throws InterruptedException {
        // setup() runs create, start and resume, which is what starts the folder scan.
        controller = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup();
        act = controller.get();
        joinScan();
        run(50);
    }

    private static void joinScan() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Waits up to 10 s for each thread with this name; if the scan has already ended, no
            // thread matches and this returns at once.
            if (t.getName().equals("audio-folder-scan")) t.join(10_000);
        }
    }

    private static void run(long ms) {
        // Advances the main looper's clock, running every task due within that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the playing track of the given length run to its end, and half a second on. */
    private void playToEnd(double seconds) {
        // For example, b.mp3 (4 s) at time-pos 0.05 idles 3950 + 500 = 4450 ms, just past its end.
        run((long) ((seconds - timePos()) * 1000) + 500);
    }

    private AudioViewHolder row(int i) {
        // Returns null for rows that are not laid out, which is why the tests scroll before
        // reading a row.
        return (AudioViewHolder) act.listView.findViewHolderForAdapterPosition(i);
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        run(50);
    }

    private String playing() {
        // Only the file name is compared, so "a.mp3" matches whatever folder the path holds.
        return new File(MPVLib.getPropertyString("path")).getName();
    }

    private double timePos() {
        return MPVLib.getPropertyDouble("time-pos");
    }

    private void assertPlaying(String title, int index) {
        assertEquals(title + ".mp3", playing());
        assertEquals(title, act.titleText.getText().toString());
        AudioViewHolder row = row(index);
        assertEquals(View.VISIBLE, row.getWaveView().getVisibility());
        assertTrue(row.getWaveView().getStarted());
        assertEquals(AudioWaveView.BAR_COUNT, row.getWaveView().getAnimators().size());
        assertEquals(ContextCompat.getColor(act, R.color.audio_selected_bg),
                ((ColorDrawable) row.itemView.getBackground()).getColor());
        assertEquals("暂停", act.playPauseButton.getText().toString());
        for (int i = 0; i < act.audioFiles.size(); i++) {
            // Rows scrolled off screen have no holder and are skipped; every other attached row
            // must hide its wave.
            if (i != index && row(i) != null) assertEquals(View.GONE, row(i).getWaveView().getVisibility());
        }
    }

    // ---- The folder's list ----

    @Test
    public void listsTheFolderAndPlaysTheTappedRow() throws Exception {
        // A file whose metadata cannot be read is listed without a duration.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(song("z.wav", 0).getAbsolutePath()),
                new IllegalArgumentException("unreadable"));
        // z.wav's metadata read throws, so it must still be listed, but with no duration.
        open(intentFor("a.mp3"));

        assertPlaying("a", 0);
        // Four rows are a, b, c and z; notes.txt is left out.
        assertEquals(4, act.listView.getAdapter().getItemCount());
        String[] titles = {"a", "b", "c", "z"};
        String[] durations = {"2:05", "0:04", "0:03", null};
        for (int i = 0; i < 4; i++) {
            // Scrolling attaches row i so row(i) is not null.
            act.listView.scrollToPosition(i);
            run(20);
            assertEquals(titles[i], row(i).getTitleView().getText().toString());
            if (durations[i] == null) assertEquals(View.GONE, row(i).getDurationView().getVisibility());
            else assertEquals(durations[i], row(i).getDurationView().getText().toString());
        }
        // The total time belongs to the playing track, so it changes to 0:04 once b is tapped.
        assertEquals("2:05", act.totalTimeText.getText().toString());

        act.listView.scrollToPosition(0);
        run(20);
        row(1).itemView.performClick();
        run(50);
        assertPlaying("b", 1);
        // The previously playing row's wave animation must stop when another row starts.
        assertFalse(row(0).getWaveView().getStarted());
        assertEquals("0:04", act.totalTimeText.getText().toString());
    }

    // ---- Controls ----

    @Test
    public void pauseHoldsThePositionAndPlayResumes() throws Exception {
        open(intentFor("a.mp3"));
        run(3000);
        // Three seconds of idling must move playback past 2.5 s, which leaves margin for startup.
        assertTrue(timePos() > 2.5);
        assertTrue(act.seekBar.getProgress() > 0);

        click(R.id.audio_play_pause);
        assertTrue(MPVLib.getPropertyBoolean("pause"));
        assertEquals("播放", act.playPauseButton.getText().toString());
        assertFalse(row(0).getWaveView().getStarted());
        double held = timePos();
        String shown = act.currentTimeText.getText().toString();
        run(3000);
        // While paused, the position must not move at all, within 0.001 s.
        assertEquals(held, timePos(), 0.001);
        assertEquals(shown, act.currentTimeText.getText().toString());

        // Saved to prove that the seek bar moves again after resuming.
        int progress = act.seekBar.getProgress();
        click(R.id.audio_play_pause);
        assertPlaying("a", 0);
        run(2000);
        assertTrue(timePos() > held + 1.5);
        assertNotEquals(shown, act.currentTimeText.getText().toString());
        assertTrue(act.seekBar.getProgress() > progress);
    }

    @Test
    public void draggingTheSeekBarShowsTheTimeAndSeeksOnRelease() throws Exception {
        open(intentFor("a.mp3"));
        run(1000);
        SeekBar bar = act.seekBar;
        float y = bar.getHeight() / 2f;
        // The track runs between the paddings, so a touch at left + width × f lands at fraction f
        // of the bar.
        float left = bar.getPaddingLeft(), width = bar.getWidth() - left - bar.getPaddingRight();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + width * 0.1f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, left + width * 0.5f, y, 0));
        int progress = bar.getProgress();
        // A touch at the middle of the track gives roughly 500, the test treating progress as
        // parts of 1000.
        assertTrue(progress > 400 && progress < 600);
        // The shown time is progress scaled to the 125 s track: 500 gives 500 × 125000 / 1000 =
        // 62500 ms, which is 62 s.
        String target = Utils.prettyTime((int) (progress * 125_000L / 1000 / 1000));
        assertEquals(target, act.currentTimeText.getText().toString());
        // While the finger is down, the label keeps the dragged time and the player has not seeked
        // yet, so time-pos stays under 10 s.
        run(1500);
        assertEquals(target, act.currentTimeText.getText().toString());
        assertTrue(timePos() < 10);

        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, left + width * 0.5f, y, 0));
        run(50);
        // Release seeks to progress × 125 / 1000 seconds: 500 gives 62.5 s, within 0.1.
        assertEquals(progress * 125.0 / 1000, timePos(), 0.1);
        assertEquals(target, act.currentTimeText.getText().toString());
    }

    @Test
    public void previousAndNextWrapAround() throws Exception {
        open(intentFor("a.mp3"));
        // Pausing first shows that Previous also resumes playback.
        click(R.id.audio_play_pause);
        // From index 0, Previous wraps to the last row, index 2.
        click(R.id.audio_previous);
        assertFalse(MPVLib.getPropertyBoolean("pause"));
        assertPlaying("c", 2);
        click(R.id.audio_next);
        assertPlaying("a", 0);
        click(R.id.audio_next);
        assertPlaying("b", 1);
    }

    @Test
    public void endOfTrackFollowsTheRepeatMode() throws Exception {
        open(intentFor("b.mp3"));
        click(R.id.audio_repeat);
        // Two clicks from the starting mode select single-track repeat.
        click(R.id.audio_repeat);
        assertEquals("单曲循环", act.repeatButton.getText().toString());
        playToEnd(4);
        assertPlaying("b", 1);
        // Under single repeat, b starts over, so its position is back under 3 s.
        assertTrue(timePos() < 3);

        // A third click brings back the starting label, so the modes cycle in threes.
        click(R.id.audio_repeat);
        assertEquals("顺序播放", act.repeatButton.getText().toString());
        playToEnd(4);
        assertPlaying("c", 2);
        playToEnd(3);
        // In sequential mode, the end of the last track leaves the player idle, with the play
        // label shown and the wave stopped.
        assertTrue(MPVLib.getPropertyBoolean("idle-active"));
        assertEquals("播放", act.playPauseButton.getText().toString());
        assertFalse(row(2).getWaveView().getStarted());
        // Play after that idle restarts the current track, c.
        click(R.id.audio_play_pause);
        assertPlaying("c", 2);

        // The fourth click gives the same label as one click does in the rotation test, the mode
        // that wraps the list.
        click(R.id.audio_repeat);
        assertEquals("列表循环", act.repeatButton.getText().toString());
        playToEnd(3);
        // With the list wrapping, the end of c, the last row, goes back to a.
        assertPlaying("a", 0);
    }

    @Test
    public void turningThePhoneKeepsTrackPositionAndRepeatMode() throws Exception {
        open(intentFor("a.mp3"));
        click(R.id.audio_repeat);
        run(5000);
        double before = timePos();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        run(50);
        // The same instance means the activity handled the change itself instead of being
        // recreated.
        assertSame(act, controller.get());
        assertPlaying("a", 0);
        // The position is not reset by the rotation.
        assertTrue(timePos() >= before);
        assertEquals("列表循环", act.repeatButton.getText().toString());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void aFolderWithoutAudioSaysSoAndPlaysNothing() throws Exception {
        // The gone folder does not exist, so the scan finds no audio.
        open(intentFor("gone/x.mp3"));
        // The toast names the folder's absolute path, followed by fixed text.
        assertEquals(new File(dir, "gone").getAbsolutePath() + " 中没有音频文件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, act.listView.getAdapter().getItemCount());
        // A null path shows that no track was ever loaded.
        assertNull(MPVLib.getPropertyString("path"));
    }

    @Test
    public void closingBeforeTheFolderIsReadStartsNothing() throws Exception {
        // Holding the main queue's lock keeps the folder scan from posting its result until the player is closed.
        synchronized (getMainLooper().getQueue()) {
            // Started inside the lock, so the scan runs while the main queue is held.
            controller = Robolectric.buildActivity(AudioPlayerActivity.class, intentFor("a.mp3")).create().start().resume();
            Thread scan = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t.getName().equals("audio-folder-scan")).findFirst().get();
            long deadline = System.currentTimeMillis() + 10_000;
            // BLOCKED means the scan has finished reading and is waiting on the queue lock to post
            // its result.
            while (scan.getState() != Thread.State.BLOCKED) {
                assertTrue("scan did not reach its post", System.currentTimeMillis() < deadline);
                Thread.sleep(5);
            }
            // Back and the full teardown run while that post is still held back.
            controller.get().findViewById(R.id.audio_back).performClick();
            controller.pause().stop().destroy();
            // Set to null so close() does not tear the player down a second time.
            controller = null;
        }
        // Once the lock is released, the scan's post goes through. The scan is joined and 500 ms
        // of looper time deliver its result to the destroyed player.
        joinScan();
        run(500);
        // A null path proves that the late result started no playback.
        assertNull(MPVLib.getPropertyString("path"));
    }
}
