/*
 * Runs FileSelectorActivity under Robolectric against a small folder tree written into emulated
 * external storage, and checks browsing, sorting, the back key, the choice of start folder,
 * permissions, picking, full scans, the media filter, delete, rename, details and MP3 extraction.
 * setUp clears the app's singletons, grants storage access and writes the tree. Each test opens
 * the browser through start(), which records the controller so tearDown can destroy it. Helpers
 * read what the list and path bar show and drive popup menus and dialogs. Listing, scanning and
 * extraction finish off the main thread, so checks go through waitUntil, which alternates
 * advancing the main looper with real sleeps.
 */
package com.hy.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.async.FileViewHolder;
import app.async.ThumbnailViewHolder;
import app.async.VideoViewHolder;
import app.mediapaths.MediaPathDbHelper;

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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** The file browser started as MainActivity starts it, on a tree made in external storage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h2000dp")
public class FileSelectorActivityTest {
    /**
     * The Robolectric application, used for intents, granting or denying permissions, shared
     * preferences and the database path.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller start() builds, so tearDown can take each activity through pause, stop and
     * destroy, including those a test left finishing.
     */
    final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Set in setUp: root is the emulated external storage directory, and movies and clips are the
     * two folders most tests browse.
     */
    File root, movies, clips;

    @Before
    public void setUp() throws Exception {
        // Runs first, so the files written below and the activity all meet a fresh database helper
        // and thumbnail generator.
        resetStatics();
        // Both storage permissions are granted so the browser lists at once; the permission test
        // denies read access again afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
        movies = new File(root, "Movies");
        clips = new File(movies, "Clips");
        // The resulting tree: root holds Docs and Movies, Movies holds Clips, a.mkv, b.mp4 and
        // notes.txt, and Clips holds c.mp4, so the root lists as Docs, Movies.
        write(new File(clips, "c.mp4"));
        write(new File(movies, "b.mp4"));
        write(new File(movies, "a.mkv"));
        write(new File(movies, "notes.txt"));
        write(new File(root, "Docs/readme.txt"));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            // Only activities not yet destroyed are driven through the remaining lifecycle, so one
            // a test already destroyed is not destroyed twice.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** The app's singletons outlive a test: each test gets a fresh database, thumbnail generator and Glide. */
    static void resetStatics() throws Exception {
        // Clearing the instance makes the next getInstance call build a new helper.
        MediaPathDbHelper.instance = null;
        com.bumptech.glide.Glide.tearDown();
        // The generator's static instance field is reached by reflection and set to null, so the
        // next use creates a new generator.
        Field f = media.thumbnail.ThumbnailGenerator.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Creates any missing parent folders and writes 64 zero bytes; the content is not real media,
     * so media tests register metadata or tracks separately. Returns the file so callers can keep
     * it.
     */
    static File write(File f) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        return f;
    }

    /** Runs the main looper (its clock moving on) until cond holds; background work gets up to ~10 s. */
    static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        // Each of the 1000 rounds moves the looper clock 10 ms and then sleeps 10 ms of real time,
        // so both posted UI work and background threads get about 10 s. fail throws an
        // AssertionError, which waitShown catches.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    FileSelectorActivity start(String initialPath) {
        Intent intent = new Intent(app, FileSelectorActivity.class);
        // The extra is left out for null, so start(null) exercises the fallback to the saved last
        // folder or the storage root.
        if (initialPath != null) intent.putExtra("initial_path", initialPath);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<FileSelectorActivity> c = Robolectric.buildActivity(FileSelectorActivity.class, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The names the list shows, in adapter order. */
    static List<String> shown(FileSelectorActivity a) {
        // Keyed by binding adapter position because RecyclerView's child order need not follow
        // adapter order. Only attached rows are read, so the tall screen set in the class's Config
        // keeps every row of these small folders laid out.
        TreeMap<Integer, String> byPosition = new TreeMap<>();
        for (int i = 0; i < a.recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder h = a.recyclerView.getChildViewHolder(a.recyclerView.getChildAt(i));
            // The three holder types each have their own title field; any holder that is neither a
            // FileViewHolder nor a VideoViewHolder is cast to ThumbnailViewHolder.
            TextView title = h instanceof FileViewHolder ? ((FileViewHolder) h).title
                    : h instanceof VideoViewHolder ? ((VideoViewHolder) h).title : ((ThumbnailViewHolder) h).title;
            byPosition.put(h.getBindingAdapterPosition(), title.getText().toString());
        }
        return new ArrayList<>(byPosition.values());
    }

    static void waitShown(FileSelectorActivity a, String... names) throws InterruptedException {
        List<String> expected = Arrays.asList(names);
        try {
            // The adapter count must also match, so the wait does not end while the adapter holds
            // more items than the attached rows show.
            waitUntil(() -> shown(a).equals(expected) && a.adapter.getItemCount() == names.length);
        } catch (AssertionError e) {
            // On timeout, re-checks with assertEquals so the failure shows the expected and the
            // shown names side by side.
            assertEquals(expected, shown(a));
        }
    }

    static View row(FileSelectorActivity a, String name) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so the exact comparison below
        // keeps, for example, a search for Clips from stopping at a longer name that contains it.
        a.recyclerView.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // findContainingItemView climbs from the matched text view to the whole row, which is
            // the view that takes clicks and long clicks.
            if (((TextView) v).getText().toString().equals(name)) return a.recyclerView.findContainingItemView(v);
        }
        throw new AssertionError("no row " + name + " in " + shown(a));
    }

    static List<String> segments(FileSelectorActivity a) {
        List<String> names = new ArrayList<>();
        // Each child of the path bar's container is one segment whose label is its
        // path_segment_text view; the storage root shows as sdcard.
        ViewGroup bar = a.pathView.container;
        for (int i = 0; i < bar.getChildCount(); i++) {
            names.add(((TextView) bar.getChildAt(i).findViewById(R.id.path_segment_text)).getText().toString());
        }
        return names;
    }

    /** Long-presses the row and picks the menu entry with that text. */
    static void menu(FileSelectorActivity a, String name, int entry) {
        // performLongClick returns true only when a listener consumed the press, so this assert
        // fails at once for rows that offer no menu.
        assertTrue(row(a, name).performLongClick());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu m = popup.getMenu();
        for (int i = 0; i < m.size(); i++) {
            if (m.getItem(i).getTitle().toString().equals(a.getString(entry))) {
                // The matching item's title is compared with the string resource and its listener
                // called directly, as a tap on that item would.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(m.getItem(i));
                return;
            }
        }
        fail("no menu entry " + a.getString(entry));
    }

    /** Clicks a dialog button; AlertDialog hands the click on through a message. */
    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Idling lets the posted click run, and with it any dismissal, file change or toast,
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // The latest dialog of any kind is cast; this is null before any dialog has appeared,
        // which the details test checks for.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog d) {
        // android.R.id.message is the text view AlertDialog fills from its message.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void browseFoldersPathBarSortOrdersAndBack() throws Exception {
        // Modification times, newest first: notes.txt, Clips, a.mkv, b.mp4. The default order
        // lists folders first, the name sort mixes the folder in ignoring case, and the date sort
        // puts the newest first.
        new File(movies, "notes.txt").setLastModified(4_000_000L);
        clips.setLastModified(3_000_000L);
        new File(movies, "a.mkv").setLastModified(2_000_000L);
        new File(movies, "b.mp4").setLastModified(1_000_000L);
        FileSelectorActivity a = start(movies.getPath());
        waitShown(a, "Clips", "a.mkv", "b.mp4", "notes.txt");
        assertEquals(Arrays.asList("sdcard", "Movies"), segments(a));

        // Opening a folder row lists its contents and adds a segment to the path bar.
        row(a, "Clips").performClick();
        waitShown(a, "c.mp4");
        assertEquals(Arrays.asList("sdcard", "Movies", "Clips"), segments(a));
        ArrayList<View> movieSegment = new ArrayList<>();
        // Tapping the Movies segment goes back up two levels in one step.
        a.pathView.findViewsWithText(movieSegment, "Movies", View.FIND_VIEWS_WITH_TEXT);
        movieSegment.get(0).performClick();
        waitShown(a, "Clips", "a.mkv", "b.mp4", "notes.txt");

        // The sort button opens the panel that holds the sort options; sort_default puts the order
        // back before the back-key checks.
        a.findViewById(R.id.sort_button).performClick();
        a.findViewById(R.id.sort_name).performClick();
        waitShown(a, "a.mkv", "b.mp4", "Clips", "notes.txt");
        a.findViewById(R.id.sort_date).performClick();
        waitShown(a, "notes.txt", "Clips", "a.mkv", "b.mp4");
        a.findViewById(R.id.sort_default).performClick();

        // The first back closes the still-open sort panel after its animation, the second moves
        // from Movies to the root, and the third, at the root, finishes with RESULT_CANCELED.
        a.onBackPressed();
        waitUntil(() -> a.animatedPanel.getVisibility() == View.GONE);
        a.onBackPressed();
        waitShown(a, "Docs", "Movies");
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void pathBarCutsOnlyTheLeadingStorageFolders() throws Exception {
        // The folder's path under Backup repeats the storage root's own folder names, so only the
        // leading copy may be replaced by sdcard and the repeated names must still show.
        File copy = new File(root, "Backup" + root.getAbsolutePath());
        copy.mkdirs();
        FileSelectorActivity a = start(copy.getPath());
        // The folder is empty, so the empty view, not a row, marks that the listing is done.
        waitUntil(() -> a.emptyView.getVisibility() == View.VISIBLE);
        List<String> expected = new ArrayList<>(Arrays.asList("sdcard", "Backup"));
        // The absolute path starts with a slash, so split yields an empty first piece, which is
        // skipped.
        for (String name : root.getAbsolutePath().split("/")) if (!name.isEmpty()) expected.add(name);
        assertEquals(expected, segments(a));
    }

    @Test
    public void backFromAnEmptyFolderShowsTheListFromItsTop() throws Exception {
        new File(movies, "Empty").mkdirs();
        FileSelectorActivity a = start(movies.getPath());
        waitShown(a, "Clips", "Empty", "a.mkv", "b.mp4", "notes.txt");
        // The first row's offset is recorded so that, after returning from the empty folder, the
        // list is shown scrolled to its top again.
        int top = a.recyclerView.getChildAt(0).getTop();
        row(a, "Empty").performClick();
        waitUntil(() -> a.emptyView.getVisibility() == View.VISIBLE);
        a.onBackPressed();
        waitShown(a, "Clips", "Empty", "a.mkv", "b.mp4", "notes.txt");
        assertEquals(top, a.recyclerView.getChildAt(0).getTop());
    }

    @Test
    public void startFolderIsInitialPathThenLastDirectoryThenStorage() throws Exception {
        // Saved last folder is Clips. An initial path beats it, start(null) uses it, and once
        // Clips is deleted, or when the initial path does not exist, the browser opens the storage
        // root.
        app.getSharedPreferences("FileSelectorPrefs", Context.MODE_PRIVATE).edit()
                .putString("last_directory", clips.getPath()).commit();
        waitShown(start(movies.getPath()), "Clips", "a.mkv", "b.mp4", "notes.txt");
        waitShown(start(null), "c.mp4");
        new File(clips, "c.mp4").delete();
        clips.delete();
        waitShown(start(null), "Docs", "Movies");
        waitShown(start(new File(root, "gone").getPath()), "Docs", "Movies");
    }

    @Test
    public void storagePermissionIsAskedForAndRefusalClosesTheBrowser() throws Exception {
        // Read access is taken away, so the browser has to ask for it at start.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FileSelectorActivity a = start(movies.getPath());
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Two denied results, one for each permission the asserts assume was asked for. The
        // browser shows the canceled toast and finishes.
        a.onRequestPermissionsResult(permissions.PermissionHelper.REQUEST_STORAGE, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.full_scan_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // The second browser asks again; the grant is made in the shadow before the granted result
        // is delivered, so the listing can then read the folder.
        FileSelectorActivity b = start(movies.getPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        b.onRequestPermissionsResult(permissions.PermissionHelper.REQUEST_STORAGE, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitShown(b, "Clips", "a.mkv", "b.mp4", "notes.txt");
    }

    @Test
    public void pickReturnsThePathAndKeepsTheFolder() throws Exception {
        FileSelectorActivity a = start(movies.getPath());
        waitShown(a, "Clips", "a.mkv", "b.mp4", "notes.txt");
        // Tapping a file returns at once: RESULT_OK, the file's path and its folder in the result,
        // and the folder saved as last_directory, which start(null) reads.
        row(a, "b.mp4").performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(new File(movies, "b.mp4").getAbsolutePath(), result.getStringExtra("selected_file_path"));
        assertEquals(movies.getAbsolutePath(), result.getStringExtra("last_path"));
        assertEquals(movies.getAbsolutePath(),
                app.getSharedPreferences("FileSelectorPrefs", Context.MODE_PRIVATE).getString("last_directory", null));
    }

    @Test
    public void fullScanShowsProgressThenReloadsAtTheRoot() throws Exception {
        // 100 empty folders push the scanned folder count to three digits, while only Movies and
        // Clips hold media, so the media count has one digit; the pattern below checks both
        // widths.
        for (int i = 0; i < 100; i++) new File(root, "Many/d" + i).mkdirs();
        // A video left part way through: the scan keeps its saved position.
        File watched = new File(clips, "watched.mp4");
        try (FileOutputStream out = new FileOutputStream(watched)) {
            out.write(new byte[16 * 1024]);
        }
        // A playback position of 42 is stored before the scan, which must not overwrite it when it
        // records the file.
        MediaPathDbHelper.getInstance(app).updatePlaybackPosition(42, watched.getAbsolutePath());
        FileSelectorActivity a = start(movies.getPath());
        waitShown(a, "Clips", "a.mkv", "b.mp4", "notes.txt");
        a.findViewById(R.id.scan_button).performClick();
        // The scan dialog shows while the scan runs and closes when it ends; progressText keeps
        // the last count.
        AlertDialog scan = a.scanDialog;
        assertTrue(scan.isShowing());
        waitUntil(() -> !scan.isShowing());
        String progress = a.progressText.getText().toString();
        assertTrue(progress, progress.matches("已扫描 \\d{3} 个目录，找到 \\d 个媒体目录"));
        // After the scan the list reloads at the storage root, now with Many.
        waitShown(a, "Docs", "Many", "Movies");
        MediaPathDbHelper db = MediaPathDbHelper.getInstance(app);
        // The database records both media folders and nothing under Docs.
        assertTrue(db.mediaPathExists(movies.getAbsolutePath()) && db.mediaPathExists(clips.getAbsolutePath()));
        assertFalse(db.hasMediaInPathOrSubdirectories(new File(root, "Docs").getAbsolutePath()));
        waitUntil(() -> !a.scanner.scanning.get());
        // An empty task is awaited after the scanning flag clears, so, with an executor that runs
        // tasks in order, the thumbnail work the scan queued is done before the position is read.
        a.scanner.thumbnailExecutor.submit(() -> { }).get();
        assertEquals(42, db.getPlaybackPosition(watched.getAbsolutePath()));
    }

    @Test
    public void fullScanFailureIsToldAndClosesTheProgress() throws Exception {
        FileSelectorActivity a = start(movies.getPath());
        waitShown(a, "Clips", "a.mkv", "b.mp4", "notes.txt");
        // The database file turns unusable (storage fault): the scan cannot write its result.
        MediaPathDbHelper.getInstance(app).close();
        File dbFile = app.getDatabasePath(MediaPathDbHelper.getInstance(app).getDatabaseName());
        dbFile.delete();
        dbFile.mkdirs();
        a.findViewById(R.id.scan_button).performClick();
        waitUntil(() -> !a.scanDialog.isShowing());
        // The failure toast is the scan_failed text, a colon and a space, then a detail; the
        // scanning flag must be cleared again.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.scan_failed) + ": "));
        assertFalse(a.scanner.scanning.get());
    }

    @Test
    public void mediaFilterShowsFoldersTheScanFoundAndPassesThroughSingleFolders() throws Exception {
        // Deep holds only the folder Inner, which has one video, and Many holds 60 folders, of
        // which only d7 has a video.
        write(new File(root, "Deep/Inner/x.mp4"));
        for (int i = 0; i < 60; i++) new File(root, "Many/d" + i).mkdirs();
        write(new File(root, "Many/d7/v.mp4"));
        FileSelectorActivity a = start(null);
        waitShown(a, "Deep", "Docs", "Many", "Movies");
        a.findViewById(R.id.sort_button).performClick();
        // The filter is switched on before any scan, so nothing is known to hold media and the
        // root shows empty.
        a.findViewById(R.id.media_filter_check).performClick();
        waitShown(a);
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());

        a.findViewById(R.id.scan_button).performClick();
        // After the scan Docs drops out; the scan also reloads the filtered list without a further
        // tap.
        waitShown(a, "Deep", "Many", "Movies");
        row(a, "Many").performClick();
        // Many is opened normally and shows only d7, as its other folders hold no media.
        waitShown(a, "d7");
        // The sort panel is still open from before, so the first back closes it and the second
        // returns to the root.
        a.onBackPressed();
        waitUntil(() -> a.animatedPanel.getVisibility() == View.GONE);
        a.onBackPressed();
        waitShown(a, "Deep", "Many", "Movies");
        row(a, "Movies").performClick();
        // The filter hides notes.txt and keeps Clips, which holds c.mp4.
        waitShown(a, "Clips", "a.mkv", "b.mp4");
        a.onBackPressed();
        waitShown(a, "Deep", "Many", "Movies");
        row(a, "Deep").performClick();
        // Deep has nothing but Inner, so opening it lands straight in Inner, as the path bar
        // confirms.
        waitShown(a, "x.mp4");
        assertEquals(Arrays.asList("sdcard", "Deep", "Inner"), segments(a));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFile() throws Exception {
        FileSelectorActivity a = start(movies.getPath());
        waitShown(a, "Clips", "a.mkv", "b.mp4", "notes.txt");
        // A text file offers no long-press menu, so the long click is not consumed.
        assertFalse(row(a, "notes.txt").performLongClick());
        menu(a, "b.mp4", R.string.menu_delete);
        AlertDialog confirm = dialog();
        assertTrue(message(confirm).contains("b.mp4"));
        // The file is deleted only once the positive button confirms; then a toast appears and the
        // row goes away.
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(movies, "b.mp4").exists());
        assertEquals(a.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        waitShown(a, "Clips", "a.mkv", "notes.txt");
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesEmptyOrTakenNames() throws Exception {
        write(new File(movies, "e.mp4"));
        FileSelectorActivity a = start(movies.getPath());
        waitShown(a, "Clips", "a.mkv", "b.mp4", "e.mp4", "notes.txt");
        // Each case: the row to rename, the base name the dialog should prefill without its
        // extension, the text typed and the toast expected. The cases run in order: the first
        // creates movie.mp4, which makes the third name already taken, and a blank name is refused
        // as empty.
        Object[][] cases = {{"b.mp4", "b", "movie", R.string.rename_success}, {"a.mkv", "a", " ", R.string.filename_empty},
                {"e.mp4", "e", "movie", R.string.file_already_exists}};
        for (Object[] c : cases) {
            menu(a, (String) c[0], R.string.menu_rename);
            EditText input = editText(dialog().getWindow().getDecorView());
            assertEquals(c[1], input.getText().toString());
            input.setText((String) c[2]);
            press(dialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(a.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
        }
        // Only b.mp4 changed its name, and its extension was kept.
        assertTrue(new File(movies, "movie.mp4").exists() && new File(movies, "a.mkv").exists() && new File(movies, "e.mp4").exists());
        waitShown(a, "Clips", "a.mkv", "e.mp4", "movie.mp4", "notes.txt");
    }

    static EditText editText(View v) {
        // Depth-first search of the view tree: returns the first EditText met, or null when there
        // is none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void detailsOfAVideoAndOfAnAudioFile() throws Exception {
        File song = write(new File(movies, "song.mp3"));
        String video = new File(movies, "b.mp4").getAbsolutePath();
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s and is expected as 1:02:05.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        String audio = song.getAbsolutePath();
        // 65000 ms shows as 1:05. A bitrate of 128999 bits/s must show as 128 kbps, so the value
        // is cut, not rounded. A blank title must show as unknown.
        ShadowMediaMetadataRetriever.addMetadata(audio, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(audio, MediaMetadataRetriever.METADATA_KEY_BITRATE, "128999");
        ShadowMediaMetadataRetriever.addMetadata(audio, MediaMetadataRetriever.METADATA_KEY_SAMPLERATE, "44100");
        ShadowMediaMetadataRetriever.addMetadata(audio, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Singer");
        ShadowMediaMetadataRetriever.addMetadata(audio, MediaMetadataRetriever.METADATA_KEY_TITLE, "  ");
        FileSelectorActivity a = start(movies.getPath());
        waitShown(a, "Clips", "a.mkv", "b.mp4", "notes.txt", "song.mp3");

        menu(a, "b.mp4", R.string.menu_details);
        // The details dialog may appear only after the metadata is read, hence the wait before
        // reading it.
        waitUntil(() -> dialog() != null && dialog().isShowing());
        String details = message(dialog());
        assertTrue(details, details.contains("1920 x 1080") && details.contains("1:02:05") && details.contains(video));
        dialog().dismiss();

        menu(a, "song.mp3", R.string.menu_details);
        waitUntil(() -> dialog().isShowing());
        details = message(dialog());
        assertTrue(details, details.contains("1:05") && details.contains("128 kbps") && details.contains("44100 Hz")
                && details.contains("Singer") && details.contains("标题：未知"));
    }

    /** Registers an audio track of the given size (and a video track) for the extractor to find in file. */
    static void addTracks(File file, boolean withAudio) {
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        // The video track is 320x240 with 1000 bytes. The optional audio track is 44100 Hz stereo,
        // lasts 1 s and carries 3000 bytes of value 7, the size the extracted MP3 must have.
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
        ShadowMediaExtractor.addTrack(source, video, new byte[1000]);
        if (withAudio) {
            MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
            byte[] samples = new byte[3000];
            Arrays.fill(samples, (byte) 7);
            ShadowMediaExtractor.addTrack(source, format, samples);
        }
    }

    View floating(FileSelectorActivity a, int id) {
        // Null until the activity has created its floating view.
        return a.floatingView == null ? null : a.floatingView.findViewById(id);
    }

    @Test
    public void extractMp3ShowsTheResultAndOpensTheFolder() throws Exception {
        addTracks(new File(movies, "b.mp4"), true);
        // A b.mp3 already sits in the output folder, so the extraction must pick the free name
        // b_1.mp3.
        write(new File(root, "一零播放器/mp3/b.mp3"));
        FileSelectorActivity a = start(movies.getPath());
        waitShown(a, "Clips", "a.mkv", "b.mp4", "notes.txt");
        menu(a, "b.mp4", R.string.menu_extract_mp3);
        File mp3 = new File(root, "一零播放器/mp3/b_1.mp3");
        waitUntil(() -> floating(a, R.id.result_message) != null);
        assertEquals(a.getString(R.string.extract_success, mp3.getAbsolutePath()), ((TextView) floating(a, R.id.result_message)).getText().toString());
        // 3000 bytes, the audio samples registered by addTracks, copied as they are.
        assertEquals(3000, mp3.length());
        // Opening the folder switches the list to the output folder, shows a toast and hides the
        // floating panel.
        floating(a, R.id.result_open_folder).performClick();
        waitShown(a, "b.mp3", "b_1.mp3");
        assertEquals(a.getString(R.string.opened_folder), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> a.floatingContainer.getVisibility() == View.GONE);
    }

    @Test
    public void extractionQueueOfTwoSummarisesSuccessAndFailure() throws Exception {
        addTracks(new File(movies, "b.mp4"), true);
        // a.mkv gets only a video track, so its extraction must fail.
        addTracks(new File(movies, "a.mkv"), false);
        FileSelectorActivity a = start(movies.getPath());
        waitShown(a, "Clips", "a.mkv", "b.mp4", "notes.txt");
        menu(a, "b.mp4", R.string.menu_extract_mp3);
        // The second request arrives while the first runs; it is queued at position 1 and a queue
        // status line appears.
        menu(a, "a.mkv", R.string.menu_extract_mp3);
        assertEquals(a.getString(R.string.audio_extraction_queued, 1), ShadowToast.getTextOfLatestToast());
        assertTrue(floating(a, R.id.queue_status_text) != null);
        waitUntil(() -> floating(a, R.id.result_message) != null);
        // The summary counts one success and one failure, and the open-folder button still shows
        // because one file was written.
        assertEquals(a.getString(R.string.queue_result, 1, 1), ((TextView) floating(a, R.id.result_message)).getText().toString());
        assertEquals(View.VISIBLE, floating(a, R.id.result_open_folder).getVisibility());
        assertTrue(new File(root, "一零播放器/mp3/b.mp3").length() > 0);
    }
}
