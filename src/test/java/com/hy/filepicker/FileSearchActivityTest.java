/*
 * Robolectric tests that run FileSearchActivity against real files in external storage, with
 * native graphics so that bitmaps are really decoded and encoded. Each test writes its media,
 * grants or refuses the storage permissions through shadows, and opens the activity. It then pumps
 * the main looper with await while background executors scan, search and make thumbnails, and
 * checks views, toasts, dialogs and database rows. resetSingletons and close run around every
 * test, so no database, generator, ad manager or executor work carries over. The menu item ids
 * used below are 1 delete, 2 details, 3 extract and 4 rename.
 */
package com.hy.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.compat2.PrivacyManager;
import app.mediapaths.MediaPathDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** File search: FileSearchActivity started as MainActivity's search button starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileSearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Files are written under the directory Environment reports as external storage, which is the
     * directory the scan walks.
     */
    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * Null until open runs; close skips the teardown when a test never built the activity.
     */
    private ActivityController<FileSearchActivity> controller;

    @Before
    public void resetSingletons() throws Exception {
        // Static singletons outlive a test, so each one is cleared to make the next getInstance
        // build a fresh instance for this test's application. The last two are cleared by
        // reflection on their instance field.
        MediaPathDbHelper.instance = null;
        PrivacyManager.appContext = null;
        for (Class<?> c : new Class<?>[]{media.thumbnail.ThumbnailGenerator.class, com.hy.filepicker.ads.AdMobManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void close() throws InterruptedException {
        // Drops any ad a test queued, so it is not served in a later test.
        AdLoader.serveNextAd(null);
        if (controller == null) return;
        FileSearchActivity activity = controller.get();
        controller.pause().stop().destroy();
        // Background work of this test must not reach the next test's singletons.
        for (ExecutorService e : List.of(activity.executor, activity.adapter.executor, activity.mediaScanner.scanExecutor, activity.mediaScanner.thumbnailExecutor)) {
            assertTrue(e.awaitTermination(10, TimeUnit.SECONDS));
        }
    }

    /**
     * Writes size zero bytes, making parent directories as needed. The size matters to the scan,
     * which finds a 4096-byte file but not a 100-byte one.
     */
    private File media(String path, int size) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private File video(String path) throws IOException {
        // 20 KB, so the file is counted, plus a 320 x 180 frame registered at 1 s, the time
        // ThumbnailGenerator asks for. 320 is under 512, so the thumbnail keeps that width.
        File file = media(path, 20 * 1024);
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF3366CC);
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1_000_000L, frame);
        return file;
    }

    private void grant() {
        // Grants both storage permissions to the application, so the activity's later permission
        // check passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private FileSearchActivity open() {
        // setup drives the activity through create, start and resume, so its start-up work has
        // begun when this returns.
        controller = Robolectric.buildActivity(FileSearchActivity.class, new Intent(app, FileSearchActivity.class)).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds (background work polled), at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first lets results posted from background threads reach the views before the
            // condition is checked; the short sleep gives those threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    /**
     * Returns the first column of every row as strings, read through the activity's own database
     * instance.
     */
    private static List<String> rows(String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = MediaPathDbHelper.instance.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    private static String toast() {
        // The text of the newest toast; tests wait for it to become non-null as the sign that the
        // start-up scan has finished.
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> titles(FileSearchActivity activity) {
        RecyclerView list = activity.recyclerView;
        // Measuring and laying out at 1080 x 4000 makes the RecyclerView create child views for
        // its rows, which can only then be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row's title is looked up under the video, file and ad layouts in turn; "?" marks a
            // row that has none.
            TextView title = list.getChildAt(i).findViewById(R.id.video_title);
            if (title == null) title = list.getChildAt(i).findViewById(R.id.file_title);
            if (title == null) title = list.getChildAt(i).findViewById(R.id.ad_headline);
            out.add(title == null ? "?" : title.getText().toString());
        }
        return out;
    }

    // An empty database is filled by a scan of external storage, with the completion toast.
    @Test
    public void firstOpenScansStorageIntoDatabase() throws Exception {
        File clip = video("Movies/Holiday Clip.mp4");
        File song = media("Music/song.mp3", 4096);
        // Left out of the results: a file under Android/data and a 100-byte video, which leaves
        // two media files.
        media("Android/data/skipped.mp4", 20 * 1024);
        media("Movies/tiny.mp4", 100);
        // A hundred empty folders give the scan many directories to visit without adding any
        // media.
        for (int i = 0; i < 100; i++) new File(storage, "empty/" + i).mkdirs();
        FileSearchActivity activity = open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        grant();
        // The permissions were not granted at open, so the request is answered by hand with two
        // grants (0 is PERMISSION_GRANTED).
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // While the scan runs, the empty state and the scan title are shown.
        assertEquals(View.VISIBLE, activity.emptyStateLayout.getVisibility());
        assertEquals(app.getString(R.string.search_scan_title), activity.titleView.getText().toString());
        await(() -> toast() != null);
        // Two files are found: the clip and the song.
        assertEquals(app.getString(R.string.scan_completed, app.getString(R.string.search_scan_found, 2)), toast());
        assertEquals(View.GONE, activity.emptyStateLayout.getVisibility());
        assertTrue(activity.subtitleView.getText().toString().matches("已扫描: \\d+ 个目录, 找到媒体目录: \\d 个"));
        // media_paths holds the parent directories and video_files holds the paths of both the
        // video and the audio file; Movies sorts before Music.
        assertEquals(List.of(clip.getParent(), song.getParent()), rows("SELECT path FROM media_paths ORDER BY path"));
        assertEquals(List.of(clip.getPath(), song.getPath()), rows("SELECT video_path FROM video_files ORDER BY video_path"));
        // Only the clip has a frame, so exactly one thumbnail is written. It may be written after
        // the scan toast, hence the second wait.
        await(() -> rows("SELECT thumbnail_path FROM video_files WHERE thumbnail_path IS NOT NULL").size() == 1);
        assertTrue(new File(rows("SELECT thumbnail_path FROM video_files WHERE thumbnail_path IS NOT NULL").get(0)).length() > 0);
    }

    // Typing searches after a 300 ms pause; no-match text; clear; a tap opens the player.
    @Test
    public void typingSearchesAndTapPlays() throws Exception {
        File clip = video("Movies/Holiday Clip.mp4");
        grant();
        FileSearchActivity activity = open();
        // Permissions are granted before open, so the scan starts at once; its toast marks the
        // end.
        await(() -> toast() != null);
        assertEquals(app.getString(R.string.search_hint), activity.emptyView.getText().toString());
        activity.searchInput.setText("holi");
        // The search waits for 300 ms of quiet: at 299 ms the list is still empty, and one more
        // millisecond runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(List.of(), titles(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        await(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(List.of("Holiday Clip.mp4"), titles(activity));
        TextView summary = activity.recyclerView.getChildAt(0).findViewById(R.id.video_summary);
        // The summary starts with the size: 20 x 1024 bytes is shown as "20.0K".
        assertTrue(summary.getText().toString().startsWith("20.0K • "));
        activity.recyclerView.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hy.video.MyVideoActivity", started.getComponent().getClassName());
        // The player receives the file's absolute path in the "filepath" extra.
        assertEquals(clip.getAbsolutePath(), started.getStringExtra("filepath"));

        activity.searchInput.setText("nothing like it");
        // Pressing the search key runs the query without waiting out the typing delay.
        activity.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(List.of(), titles(activity));
        assertEquals(app.getString(R.string.search_no_results, "nothing like it"), activity.emptyView.getText().toString());

        // search types the query and waits out the delay, so the list holds the clip before the
        // clear is tested.
        search(activity, "holi");
        activity.searchInput.setText("holiday");
        activity.clearButton.performClick();
        // Lets the delay for the typed "holiday" pass, so any search still scheduled by typing
        // would have fired by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits until the search executor has run a task submitted after the clear.
        await(() -> activity.executor.submit(() -> { }).isDone());
        // After clearing, the box is empty, the clear button is hidden and the hint is back, with
        // no rows left from the earlier result.
        assertEquals("", activity.searchInput.getText().toString());
        assertEquals(View.GONE, activity.clearButton.getVisibility());
        assertEquals(List.of(), titles(activity));
        assertEquals(app.getString(R.string.search_hint), activity.emptyView.getText().toString());
    }

    /** A scanned library: one video and one song; the search box then holds query. */
    private FileSearchActivity library(String query) throws Exception {
        // Both names contain "Holiday", so the query "holiday" finds both files and "holiday clip"
        // finds only the video.
        video("Movies/Holiday Clip.mp4");
        media("Music/Holiday Song.mp3", 4096);
        grant();
        FileSearchActivity activity = open();
        await(() -> toast() != null);
        search(activity, query);
        return activity;
    }

    private static void search(FileSearchActivity activity, String query) throws InterruptedException {
        activity.searchInput.setText(query);
        // Advances the clock by the full 300 ms typing delay, then waits for the search to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> activity.progressBar.getVisibility() == View.GONE);
    }

    /** Long-presses the result titled name and picks a menu entry; returns the menu's size. */
    private static int menu(FileSearchActivity activity, String name, int itemId) {
        int index = titles(activity).indexOf(name);
        // Fails when the row does not handle the long press.
        assertTrue(activity.recyclerView.getChildAt(index).performLongClick());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(itemId, 0);
        // The size tells which entries the menu offered: 4 for a video and 3 for audio.
        return popup.getMenu().size();
    }

    private static AlertDialog dialog() {
        // The newest dialog, cast because the activity's dialogs are AppCompat AlertDialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // Details of a video in a dialog (resolution and duration from its metadata).
    @Test
    public void detailsDialogShowsMetadata() throws Exception {
        String path = new File(storage, "Movies/Holiday Clip.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        // 125000 ms is 125 s, which the dialog must show as "2:05".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        FileSearchActivity activity = library("holiday");
        assertEquals(4, menu(activity, "Holiday Clip.mp4", 2));
        // The dialog is awaited rather than assumed to be present right after the click.
        await(() -> ShadowDialog.getLatestDialog() != null);
        String text = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.contains("1280 x 720") && text.contains("2:05") && text.contains(path));
    }

    // Rename keeps the extension; the renamed file is found again.
    @Test
    public void renameKeepsExtension() throws Exception {
        FileSearchActivity activity = library("holiday");
        menu(activity, "Holiday Clip.mp4", 4);
        // The dialog's custom view holds the name field as its first child.
        EditText name = (EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The field starts with the name without its extension, and the extension is put back when
        // saving.
        assertEquals("Holiday Clip", name.getText().toString());
        name.setText("Holiday Trip");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.rename_success), toast());
        assertTrue(new File(storage, "Movies/Holiday Trip.mp4").isFile());
        // Sorted because the order of the two results is not what this test checks.
        assertEquals(List.of("Holiday Song.mp3", "Holiday Trip.mp4"), sorted(titles(activity)));
    }

    // Extract MP3 from a video: progress dialog, then the file, its database row and a toast.
    @Test
    public void extractMp3WritesFileAndRow() throws Exception {
        String path = new File(storage, "Movies/Holiday Clip.mp4").getAbsolutePath();
        // An AAC track of 5 s at 44.1 kHz stereo, with 8192 bytes of sample data, registered for
        // the clip's path.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[8192]);
        FileSearchActivity activity = library("holiday");
        menu(activity, "Holiday Clip.mp4", 3);
        AlertDialog progress = dialog();
        assertEquals(app.getString(R.string.extracting_audio) + " - Holiday Clip.mp4",
                ((TextView) progress.findViewById(R.id.progress_title)).getText().toString());
        // The MP3 goes into a fixed folder under external storage and is named after the video's
        // stem.
        File mp3 = new File(storage, "一零播放器/mp3/Holiday Clip.mp3");
        // Waits for the success toast naming the output path; until then, the latest toast is the
        // scan's.
        await(() -> toast().equals(app.getString(R.string.extract_success, mp3.getAbsolutePath())));
        assertFalse(progress.isShowing());
        assertTrue(mp3.length() > 0);
        // The MP3 is also recorded in video_files, so the search can find it.
        assertTrue(rows("SELECT video_path FROM video_files").contains(mp3.getPath()));
        // The result list picks up the new file without another typed query.
        await(() -> titles(activity).contains("Holiday Clip.mp3"));
    }

    // Delete asks first, then the search runs again without the file.
    @Test
    public void deleteAfterConfirmation() throws Exception {
        // The query matches only the video, so deleting it leaves no results.
        FileSearchActivity activity = library("holiday clip");
        menu(activity, "Holiday Clip.mp4", 1);
        // Nothing is deleted until the positive button of this confirmation is pressed.
        assertEquals(app.getString(R.string.confirm_delete_message, "Holiday Clip.mp4"),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.delete_success), toast());
        assertFalse(new File(storage, "Movies/Holiday Clip.mp4").exists());
        assertEquals(List.of(), titles(activity));
        assertEquals(app.getString(R.string.search_no_results, "holiday clip"), activity.emptyView.getText().toString());
    }

    // Nothing to search in closes the screen.
    @Test
    public void noMediaClosesScreen() throws Exception {
        grant();
        FileSearchActivity activity = open();
        // With permission granted and empty storage, the scan finds nothing and the activity
        // finishes on its own.
        await(activity::isFinishing);
        assertEquals(app.getString(R.string.no_media_found), toast());
    }

    // The storage permission is asked for; refusing it closes the screen.
    @Test
    public void refusedPermissionClosesScreen() throws Exception {
        video("Movies/Holiday Clip.mp4");
        FileSearchActivity activity = open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked for together, in this order.
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(request.requestedPermissions));
        // One refusal out of two is enough to close the screen without scanning.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.scan_canceled), toast());
        assertEquals(List.of(), rows("SELECT video_path FROM video_files"));
    }

    // A video without a stored thumbnail gets one generated, stored and shown.
    @Test
    public void thumbnailGeneratedStoredAndShown() throws Exception {
        File clip = video("Movies/Holiday Clip.mp4");
        grant();
        // A row without thumbnail fields is added before open, so the search finds the clip from
        // the database.
        MediaPathDbHelper.getInstance(app).insertVideoFileBasic(clip.getAbsolutePath(), clip.length(), clip.lastModified());
        FileSearchActivity activity = open();
        search(activity, "clip");
        assertEquals(List.of("Holiday Clip.mp4"), titles(activity));
        ImageView thumbnail = activity.recyclerView.getChildAt(0).findViewById(R.id.video_thumbnail);
        // Waits until the generated image, 320 px wide, replaces whatever the view showed before.
        await(() -> shownWidth(thumbnail) == 320);
        String stored = rows("SELECT thumbnail_path FROM video_files").get(0);
        // The stored path lies in the app's files directory, where ThumbnailGenerator writes its
        // images.
        assertTrue(stored.startsWith(app.getFilesDir().getPath()) && new File(stored).length() > 0);
    }

    // A stored thumbnail whose image is still there is shown as it is, none is generated.
    @Test
    public void storedThumbnailShown() throws Exception {
        File clip = video("Movies/Holiday Clip.mp4");
        File image = new File(app.getFilesDir(), "stored.png");
        // A 200 px wide image, unlike the 320 px frame, so the width shown tells which image the
        // row used.
        Bitmap stored = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            stored.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        grant();
        MediaPathDbHelper.getInstance(app).insertVideoFile(clip.getAbsolutePath(), clip.length(), clip.lastModified(), image.getPath(), 200, 100);
        FileSearchActivity activity = open();
        search(activity, "clip");
        assertEquals(List.of("Holiday Clip.mp4"), titles(activity));
        ImageView thumbnail = activity.recyclerView.getChildAt(0).findViewById(R.id.video_thumbnail);
        await(() -> shownWidth(thumbnail) == 200);
        // The row still names the stored image, so nothing new was written for it.
        assertEquals(List.of(image.getPath()), rows("SELECT thumbnail_path FROM video_files"));
    }

    // A stored thumbnail whose image file is gone is made again.
    @Test
    public void missingStoredThumbnailRegenerated() throws Exception {
        File clip = video("Movies/Holiday Clip.mp4");
        grant();
        // The row names a thumbnail file that does not exist.
        MediaPathDbHelper.getInstance(app).insertVideoFile(clip.getAbsolutePath(), clip.length(), clip.lastModified(), app.getFilesDir() + "/gone.jpg", 320, 180);
        FileSearchActivity activity = open();
        search(activity, "clip");
        assertEquals(List.of("Holiday Clip.mp4"), titles(activity));
        ImageView thumbnail = activity.recyclerView.getChildAt(0).findViewById(R.id.video_thumbnail);
        // A generated 320 px image appears instead, and the row points to a real, non-empty file.
        await(() -> shownWidth(thumbnail) == 320);
        assertTrue(new File(rows("SELECT thumbnail_path FROM video_files").get(0)).length() > 0);
    }

    // Ads: once the install is more than ten days old, a served native ad leads the results.
    @Test
    public void adLeadsResultsOfAnOldInstall() throws Exception {
        // Sets the package's last update time 11 days back, 950,400,000 ms, which is past the
        // ten-day threshold.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime =
                System.currentTimeMillis() - 11L * 24 * 3600 * 1000;
        // Queues this ad to be served on the next load.
        AdLoader.serveNextAd(new TestAd());
        FileSearchActivity activity = library("holiday clip");
        // The ad row comes first, before the search result.
        assertEquals(List.of("Test ad", "Holiday Clip.mp4"), titles(activity));
        // A newer ad with a headline only reuses the row: the old body and button are not left showing.
        activity.adapter.showNativeAd(new TestAd("Second ad", null, null));
        assertEquals(List.of("Second ad", "Holiday Clip.mp4"), titles(activity));
        View ad = activity.recyclerView.getChildAt(0);
        // isShown is false for a view that is hidden or sits inside a hidden parent, so neither
        // leftover view may be visible.
        assertFalse(ad.findViewById(R.id.ad_body).isShown() || ad.findViewById(R.id.ad_call_to_action).isShown());
    }

    // Ads: a fresh install asks for none, even when one could be served.
    @Test
    public void freshInstallShowsNoAd() throws Exception {
        // The ad is available, yet with the default install time no ad row appears.
        AdLoader.serveNextAd(new TestAd());
        FileSearchActivity activity = library("holiday clip");
        assertEquals(List.of("Holiday Clip.mp4"), titles(activity));
    }

    /**
     * A NativeAd with fixed texts and no icon, rating, price or store; the no-argument constructor
     * fills in all three texts.
     */
    static final class TestAd extends NativeAd {
        final String headline, body, callToAction;
        TestAd() { this("Test ad", "Body", "Open"); }
        TestAd(String headline, String body, String callToAction) {
            this.headline = headline;
            this.body = body;
            this.callToAction = callToAction;
        }
        public String getHeadline() { return headline; }
        public String getBody() { return body; }
        public String getCallToAction() { return callToAction; }
        public Image getIcon() { return null; }
        public Double getStarRating() { return null; }
        public String getPrice() { return null; }
        public String getStore() { return null; }
    }

    // An audio file: no extraction entry; details come from the audio branch.
    @Test
    public void audioMenuAndDetails() throws Exception {
        String path = new File(storage, "Music/Holiday Song.mp3").getAbsolutePath();
        // 3725000 ms is 3725 s, shown as "1:02:05"; 128500 bps must read "128 kbps", with the
        // remainder dropped.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "128500");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_SAMPLERATE, "44100");
        FileSearchActivity activity = library("holiday");
        // Three entries for audio: the extraction entry a video has is missing.
        assertEquals(3, menu(activity, "Holiday Song.mp3", 2));
        await(() -> ShadowDialog.getLatestDialog() != null);
        String text = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(text, text.contains("1:02:05") && text.contains("128 kbps") && text.contains("44100 Hz") && text.contains(path));
    }

    // Extraction of a video without an audio track: the dialog closes with the failure, no file.
    @Test
    public void extractWithoutAudioTrackFails() throws Exception {
        FileSearchActivity activity = library("holiday");
        menu(activity, "Holiday Clip.mp4", 3);
        // No track was registered for the clip, so extraction fails with the "unknown" reason.
        await(() -> toast().equals(app.getString(R.string.extract_failed, app.getString(R.string.unknown))));
        assertFalse(dialog().isShowing());
        // A failed extraction leaves no MP3 behind.
        assertFalse(new File(storage, "一零播放器/mp3/Holiday Clip.mp3").exists());
    }

    /** Width of the picture an image view shows (the play icon is 32 px wide). */
    private static int shownWidth(ImageView view) {
        // Returns 0 for anything but a BitmapDrawable, so a wait on a width keeps polling until a
        // bitmap is set.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy, so the caller's list is left as it is.
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }
}
