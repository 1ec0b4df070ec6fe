/*
 * Work is split across three threads. The scan thread builds scannedFiles, then posts the result
 * and one duration report per file. mpv's thread turns observed properties and events into posted
 * runnables. The main thread owns audioFiles, playbackState and the views. All posts go through
 * the one main-looper handler, so they run in the order posted, and duration reports come after
 * the list they update. play is the single way a track starts: buttons, row taps, end-of-track
 * choices and the finished scan all go through it. isCurrent drops mpv reports that carry another
 * file's path.
 */
package com.hy.video;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ActivityTaskRunnable;
import files.browser.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The audio player. Opened with the `filepath` extra of an audio file, it lists the audio files of
 * that file's folder (durations read by MediaMetadataRetriever on a background thread) and plays them
 * one at a time through MPVLib, starting with the opened one. mpv's observed properties and events
 * are handed to the main thread as runnables (PathActionRunnable, TimedDoubleRunnable,
 * AudioPlayerRunnable); the static members below are what those runnables and the listeners call.
 */
public class AudioPlayerActivity extends AppCompatActivity implements MPVLib.EventObserver, SeekBar.OnSeekBarChangeListener {

    /** At the end of a track: OFF goes on to the next and stops after the last, ALL also wraps to the first, ONE plays the track again. */
    public enum RepeatMode {
        OFF,
        ALL,
        ONE
    }

    /** The playback state as mpv last reported it; times in milliseconds, duration 0 while unknown. */
    public static final class PlaybackState {
        /**
         * Mirrors mpv's pause flag; it is also forced to true when mpv goes idle after the last
         * track.
         */
        public boolean pause;
        public long position;
        /**
         * Taken from the list entry, so it stays 0 until the scan thread has read that file's
         * duration.
         */
        public long duration;
        /**
         * Whole seconds of position, used for the time label.
         */
        public int positionSec;
    }

    public final PlaybackState playbackState = new PlaybackState();
    public boolean userIsOperatingSeekbar;
    /**
     * Every posted runnable runs here on the main thread, in the order it was posted.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final SeekBarUpdater seekBarUpdater = new SeekBarUpdater(this);
    /**
     * The adapter holds this very list, so it is only changed in place (clear, addAll, set) and
     * can never be replaced.
     */
    public final List<AudioFile> audioFiles = new ArrayList<>();
    // Written by the folder scan thread, taken over by handleTaskResult on the main thread.
    public volatile List<AudioFile> scannedFiles = Collections.emptyList();
    public AudioListAdapter adapter;
    public RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * Stays -1 until the first play; only play sets it, after its bounds check.
     */
    public int currentIndex = -1;

    public TextView titleText;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public SeekBar seekBar;
    public Button playPauseButton;
    public Button repeatButton;
    public RecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        titleText = findViewById(R.id.audio_title);
        currentTimeText = findViewById(R.id.audio_current_time);
        totalTimeText = findViewById(R.id.audio_total_time);
        seekBar = findViewById(R.id.audio_seek_bar);
        playPauseButton = findViewById(R.id.audio_play_pause);
        repeatButton = findViewById(R.id.audio_repeat);
        listView = findViewById(R.id.audio_list);

        findViewById(R.id.audio_back).setOnClickListener(new AudioPlayerClickListener(this, 0));
        playPauseButton.setOnClickListener(new AudioPlayerClickListener(this, 1));
        findViewById(R.id.audio_previous).setOnClickListener(new AudioPlayerClickListener(this, 2));
        findViewById(R.id.audio_next).setOnClickListener(new AudioPlayerClickListener(this, 3));
        repeatButton.setOnClickListener(new AudioPlayerClickListener(this, 4));
        findViewById(R.id.audio_list_toggle).setOnClickListener(new AudioPlayerClickListener(this, 5));
        // The bar counts in thousandths of the track, so a progress of 500 means halfway.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);

        adapter = new AudioListAdapter(audioFiles, new CallbackDispatcher(this, 0));
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        showRepeatMode();

        // mpv is created and its observer registered before scanning starts, so the first loadfile
        // from play finds it ready.
        MPVLib.create(this);
        MPVLib.init();
        MPVLib.observeProperty("time-pos", MPVLib.MPV_FORMAT_DOUBLE);
        MPVLib.observeProperty("pause", MPVLib.MPV_FORMAT_FLAG);
        MPVLib.observeProperty("eof-reached", MPVLib.MPV_FORMAT_FLAG);
        MPVLib.addObserver(this);

        String path = getIntent().getStringExtra("filepath");
        Uri data = getIntent().getData();
        // Without the extra, the path of the intent's Uri is used; if that is missing too, there
        // is nothing to play and the page closes.
        if (path == null && data != null) path = data.getPath();
        if (path == null) {
            finish();
            return;
        }
        scanFolder(path);
    }

    @Override
    protected void onDestroy() {
        // Drops every runnable still pending, so none of them touches the views or calls play
        // after mpv is destroyed below.
        handler.removeCallbacksAndMessages(null);
        MPVLib.removeObserver(this);
        MPVLib.destroy();
        super.onDestroy();
    }

    /** Lists the audio files beside startPath, sorted by name, then reads their durations one by one. */
    private void scanFolder(String startPath) {
        // The parent of the absolute path is the folder to list. It is null only for a root path;
        // then nothing is listed and the message names the start path.
        File folder = new File(startPath).getAbsoluteFile().getParentFile();
        String folderPath = folder == null ? startPath : folder.getAbsolutePath();
        new Thread(() -> {
            List<AudioFile> found = new ArrayList<>();
            File[] files = folder == null ? null : folder.listFiles();
            if (files != null) {
                // Case-insensitive name order, for example b.mp3 before C.mp3; this also sets the
                // order for next and previous.
                Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
                for (File file : files) {
                    if (file.isFile() && new FileItem(file).isAudio()) {
                        // The title comes from Utils.stem of the name and the artist is a fixed
                        // text; the duration starts at 0 for runDelayedCall to fill in.
                        found.add(new AudioFile(file, Utils.stem(file.getName()), "未知艺术家", 0L, null));
                    }
                }
            }
            // Written before the post below, so handleTaskResult reads the finished list; the
            // volatile field carries it across threads.
            scannedFiles = found;
            // Posted before any duration is read, so the list appears and playback starts without
            // waiting for the slow metadata reads; success means at least one file was found.
            handler.post(new ActivityTaskRunnable(this, folderPath, startPath, !found.isEmpty(), 2));
            for (AudioFile audio : found) {
                long duration = readDuration(audio.getFile());
                // A zero duration is never posted, so that row keeps 0.
                if (duration > 0) {
                    // These posts queue behind the result post on the same handler, so
                    // runDelayedCall runs after handleTaskResult has copied the list.
                    handler.post(new DelayedCallRunnable(this, audio.getFile().getAbsolutePath(), duration, 0));
                }
            }
        }, "audio-folder-scan").start();
    }

    /** The file's duration in milliseconds as MediaMetadataRetriever reads it; 0 when it cannot. */
    private static long readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The value is a decimal millisecond string; an unreadable file or an unparsable
            // number throws a RuntimeException and gives 0.
            return duration == null ? 0L : Long.parseLong(duration.trim());
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            // release can itself throw, and a failure there must not replace the result already
            // being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Starts the track at index from its beginning, highlights its row and brings it into view. */
    public void play(int index) {
        // Out-of-range indexes do nothing, so callers need not check the list size.
        if (index < 0 || index >= audioFiles.size()) return;
        currentIndex = index;
        AudioFile audio = audioFiles.get(index);
        titleText.setText(audio.getTitle());
        // The old track's position is cleared at once, so the bar and label do not keep showing it
        // while the new file loads.
        playbackState.position = 0L;
        playbackState.positionSec = 0;
        playbackState.duration = audio.getDuration();
        showDuration();
        showPosition();
        adapter.setSelectedIndex(index);
        adapter.setAnimating(true);
        // A full rebind is needed because the previously highlighted row must also lose its
        // highlight.
        adapter.notifyDataSetChanged();
        MPVLib.command(new String[]{"loadfile", audio.getFile().getAbsolutePath()});
        // Playback always starts unpaused, even when the previous track was paused.
        MPVLib.setPropertyBoolean("pause", false);
        // Posted rather than run here, so it runs after the current main-thread work, including
        // the rebind requested above.
        handler.post(new AudioPlayerPositionRunnable(this, index, 1));
    }

    public boolean isCurrent(String path) {
        // Compares absolute paths, the same form play passes to loadfile; a null path, with no
        // file loaded, is never current.
        return path != null && currentIndex >= 0 && currentIndex < audioFiles.size()
                && audioFiles.get(currentIndex).getFile().getAbsolutePath().equals(path);
    }

    public void startSeekBarUpdates() {
        // Removing the updater first keeps at most one copy queued, however many events ask to
        // start it.
        handler.removeCallbacks(seekBarUpdater);
        handler.post(seekBarUpdater);
    }

    public void showPosition() {
        // Long arithmetic: a position of 60000 in a 240000 ms track gives 60000 * 1000 / 240000 =
        // 250.
        int progress = playbackState.duration > 0 ? (int) (playbackState.position * 1000 / playbackState.duration) : 0;
        // Clamped to 0..1000, so a position past the read duration pins the bar at its end.
        seekBar.setProgress(Math.max(0, Math.min(progress, 1000)));
        currentTimeText.setText(Utils.prettyTime(playbackState.positionSec));
    }

    public void showDuration() {
        if (playbackState.duration > 0) {
            // Whole seconds: 240000 ms is shown as prettyTime(240).
            totalTimeText.setText(Utils.prettyTime((int) (playbackState.duration / 1000)));
            totalTimeText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space, so the layout does not shift when the duration
            // arrives.
            totalTimeText.setVisibility(View.INVISIBLE);
        }
    }

    /** Play/pause label and the playing row's wave follow playbackState.pause. */
    public void showPlayState() {
        playPauseButton.setText(playbackState.pause ? R.string.audio_play : R.string.audio_pause);
        adapter.setAnimating(!playbackState.pause);
        // Only the playing row is rebound, so the wave starts or stops without redrawing the whole
        // list.
        if (adapter.getSelectedIndex() >= 0) adapter.notifyItemChanged(adapter.getSelectedIndex());
    }

    public void showRepeatMode() {
        int label;
        // Case 1 gets the ALL label and case 2 the ONE label; every other value, OFF included,
        // gets the off label.
        switch (RepeatModeSwitchMap.$SwitchMap$com$hy$video$AudioPlayerActivity$RepeatMode[repeatMode.ordinal()]) {
            case 1:
                label = R.string.audio_repeat_all;
                break;
            case 2:
                label = R.string.audio_repeat_one;
                break;
            default:
                label = R.string.audio_repeat_off;
        }
        repeatButton.setText(label);
    }

    // ---- the static members the listeners and runnables call ----

    /** Back button: closes the player. */
    public static void onFirstClick(AudioPlayerActivity activity, View view) {
        activity.finish();
    }

    /** Play/pause button: toggles mpv's pause; once the last track has ended (mpv idle) it plays the current track again. */
    public static void onSecondClick(AudioPlayerActivity activity, View view) {
        if (activity.currentIndex < 0) return;
        // Boolean.TRUE.equals treats a null answer as not idle. An idle mpv has no file loaded, so
        // the track is loaded again rather than unpaused.
        if (Boolean.TRUE.equals(MPVLib.getPropertyBoolean("idle-active"))) {
            activity.play(activity.currentIndex);
        } else {
            MPVLib.command(new String[]{"cycle", "pause"});
        }
    }

    /** Previous button: the track before the current one; from the first, the last. */
    public static void onThirdClick(AudioPlayerActivity activity, View view) {
        int count = activity.audioFiles.size();
        // Adding count keeps the result non-negative: from index 0 of 5, (0 - 1 + 5) % 5 = 4.
        if (count > 0) activity.play((activity.currentIndex - 1 + count) % count);
    }

    /** Next button: the track after the current one; from the last, the first. */
    public static void onFourthClick(AudioPlayerActivity activity, View view) {
        int count = activity.audioFiles.size();
        // From the last of 5 tracks, (4 + 1) % 5 = 0.
        if (count > 0) activity.play((activity.currentIndex + 1) % count);
    }

    /** Repeat button: cycles off, ALL, ONE. */
    public static void onFifthClick(AudioPlayerActivity activity, View view) {
        RepeatMode[] modes = RepeatMode.values();
        // Ordinal plus one, modulo three: OFF goes to ALL, ALL to ONE, and ONE back to OFF.
        activity.repeatMode = modes[(activity.repeatMode.ordinal() + 1) % modes.length];
        activity.showRepeatMode();
    }

    /** List button: hides the track list to show the cover behind it, or shows it again. */
    public static void onSixthClick(AudioPlayerActivity activity, View view) {
        RecyclerView list = activity.listView;
        list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** mpv loaded the file: take its pause state and follow its position. */
    public static void runFirstTask(AudioPlayerActivity activity) {
        // The pause state is read back from mpv at load time instead of being assumed from play.
        activity.playbackState.pause = Boolean.TRUE.equals(MPVLib.getPropertyBoolean("pause"));
        activity.showPlayState();
        activity.startSeekBarUpdates();
    }

    /** mpv restarted playback after a seek: the seek bar and time show the new position at once. */
    public static void runSecondTask(AudioPlayerActivity activity) {
        activity.showPosition();
        activity.startSeekBarUpdates();
    }

    /** mpv ended the file (finished or replaced): stop following its position. */
    public static void runThirdTask(AudioPlayerActivity activity) {
        // The next FILE_LOADED or PLAYBACK_RESTART task starts the updater again.
        activity.handler.removeCallbacks(activity.seekBarUpdater);
    }

    /** mpv is idle (the last track ended with repeat off): show the player as stopped. */
    public static void runFourthTask(AudioPlayerActivity activity) {
        // Set directly so the button offers play; onSecondClick then reloads the track, because
        // mpv is idle.
        activity.playbackState.pause = true;
        activity.showPlayState();
    }

    /** mpv shut down (another player took it over): close. */
    public static void runFifthTask(AudioPlayerActivity activity) {
        activity.finish();
    }

    /** Plays the track at index (posted at the end of a track, so that mpv has finished with it first). */
    public static void runFirstPositionTask(AudioPlayerActivity activity, int index) {
        activity.play(index);
    }

    /** Scrolls the list so that the row at index shows. */
    public static void runSecondPositionTask(AudioPlayerActivity activity, int index) {
        activity.listView.scrollToPosition(index);
    }

    /** mpv's pause changed while playing path. */
    public static void runFirstPathAction(AudioPlayerActivity activity, String path, boolean paused) {
        if (!activity.isCurrent(path)) return;
        activity.playbackState.pause = paused;
        activity.showPlayState();
        if (!paused) activity.startSeekBarUpdates();
    }

    /** mpv reached the end of path: the repeat mode picks the track that plays next, if any. */
    public static void runSecondPathAction(AudioPlayerActivity activity, String path, boolean eofReached) {
        // Reports whose flag is false, and reports for a file that is no longer current, change
        // nothing.
        if (!eofReached || !activity.isCurrent(path)) return;
        int count = activity.audioFiles.size();
        int next;
        switch (RepeatModeSwitchMap.$SwitchMap$com$hy$video$AudioPlayerActivity$RepeatMode[activity.repeatMode.ordinal()]) {
            case 1:
                // ALL wraps around: from the last of 3 tracks, (2 + 1) % 3 = 0.
                next = (activity.currentIndex + 1) % count;
                break;
            case 2:
                next = activity.currentIndex;
                break;
            default:
                // OFF gives -1 after the last track, so nothing is posted and playback ends there.
                next = activity.currentIndex + 1 < count ? activity.currentIndex + 1 : -1;
        }
        if (next >= 0) activity.handler.post(new AudioPlayerPositionRunnable(activity, next, 0));
    }

    /** The duration (ms) of the file at path has been read: its row shows it, and so does the player if it is playing. */
    public static void runDelayedCall(AudioPlayerActivity activity, String path, long duration) {
        // The entry is found by path, since that is what the report carries; a path not in the
        // list changes nothing.
        for (int i = 0; i < activity.audioFiles.size(); i++) {
            AudioFile audio = activity.audioFiles.get(i);
            if (!audio.getFile().getAbsolutePath().equals(path)) continue;
            // The entry is replaced by a new one with the same file, title, artist and art but the
            // read duration.
            activity.audioFiles.set(i, new AudioFile(audio.getFile(), audio.getTitle(), audio.getArtist(), duration, audio.getAlbumArt()));
            activity.adapter.notifyItemChanged(i);
            if (i == activity.currentIndex) {
                activity.playbackState.duration = duration;
                activity.showDuration();
                // The updater is restarted because the bar showed 0 while the duration was
                // unknown.
                activity.startSeekBarUpdates();
            }
        }
    }

    /** mpv's time-pos (seconds) while playing path. */
    public static void applyTimedValue(AudioPlayerActivity activity, String path, double position) {
        if (!activity.isCurrent(path)) return;
        // Converts seconds to milliseconds and whole seconds: 95.25 gives 95250 and 95. Nothing is
        // drawn here.
        activity.playbackState.position = (long) (position * 1000);
        activity.playbackState.positionSec = (int) position;
    }

    /** The folder scan finished: show its list and play the file the player was opened with. */
    public static void handleTaskResult(AudioPlayerActivity activity, String folder, String startPath, boolean success) {
        // The scan may finish after the player was closed: nothing is started then.
        if (activity.isDestroyed()) return;
        if (!success) {
            Toast.makeText(activity, activity.getString(R.string.audio_no_files, folder), Toast.LENGTH_SHORT).show();
            return;
        }
        // The scanned list is copied in place into the list the adapter already holds.
        activity.audioFiles.clear();
        activity.audioFiles.addAll(activity.scannedFiles);
        activity.adapter.notifyDataSetChanged();
        String start = new File(startPath).getAbsolutePath();
        // Falls back to the first track when the opened file is not among the audio files found.
        int index = 0;
        for (int i = 0; i < activity.audioFiles.size(); i++) {
            if (activity.audioFiles.get(i).getFile().getAbsolutePath().equals(start)) index = i;
        }
        activity.play(index);
    }

    /** A row was tapped: play it. */
    public static void onItemSelected(AudioPlayerActivity activity, int index) {
        activity.play(index);
    }

    // ---- mpv observer: mpv reports on its own thread, so each report is posted to the main thread ----

    @Override
    public void eventProperty(String property) {
    }

    @Override
    public void eventProperty(String property, long value) {
    }

    @Override
    public void eventProperty(String property, boolean value) {
        // The path is read on mpv's thread when the report arrives, so the main thread can drop
        // reports that belong to an earlier track.
        String path = MPVLib.getPropertyString("path");
        if ("pause".equals(property)) {
            handler.post(new PathActionRunnable(this, path, value, 0));
        } else if ("eof-reached".equals(property)) {
            handler.post(new PathActionRunnable(this, path, value, 1));
        }
    }

    @Override
    public void eventProperty(String property, String value) {
    }

    @Override
    public void eventProperty(String property, double value) {
        if ("time-pos".equals(property)) {
            handler.post(new TimedDoubleRunnable(this, MPVLib.getPropertyString("path"), value, 0));
        }
    }

    @Override
    public void event(int eventId) {
        // Each handled event becomes a task number from 0 to 4; any other event id returns before
        // anything is posted.
        int task;
        switch (eventId) {
            case MPVLib.MPV_EVENT_FILE_LOADED:
                task = 0;
                break;
            case MPVLib.MPV_EVENT_PLAYBACK_RESTART:
                task = 1;
                break;
            case MPVLib.MPV_EVENT_END_FILE:
                task = 2;
                break;
            case MPVLib.MPV_EVENT_IDLE:
                task = 3;
                break;
            case MPVLib.MPV_EVENT_SHUTDOWN:
                task = 4;
                break;
            default:
                return;
        }
        handler.post(new AudioPlayerRunnable(this, task));
    }

    // ---- seek bar: the time follows a drag, mpv seeks when it is let go ----

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && playbackState.duration > 0) {
            // Shows the dragged time without seeking: progress 500 in a 240000 ms track gives 500
            // * 240000 / 1000 / 1000 = 120 seconds.
            currentTimeText.setText(Utils.prettyTime((int) (progress * playbackState.duration / 1000 / 1000)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        userIsOperatingSeekbar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        userIsOperatingSeekbar = false;
        // With an unknown duration or no track, there is nothing to map the bar onto, so no seek
        // is sent.
        if (playbackState.duration > 0 && currentIndex >= 0) {
            // The last division is by 1000.0, so fractions are kept: progress 333 in a 240000 ms
            // track gives 79920 / 1000.0 = 79.92 seconds.
            double seconds = bar.getProgress() * playbackState.duration / 1000 / 1000.0;
            MPVLib.command(new String[]{"seek", String.valueOf(seconds), "absolute"});
        }
    }
}
