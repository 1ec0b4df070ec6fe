/*
 * Backs a file-picking screen that lists storage folders in a two-column grid and returns one
 * chosen file to its caller. Folder listings, folder preparation, metadata loads and MP3
 * extractions all run one at a time on a single background executor, with results coming back to
 * the UI thread. Listings are cached per folder, sort order and media filter, and a cached listing
 * is reused only while the folder's modification time is unchanged. The extraction queue, its
 * counters and the single floating view in floatingContainer are shared state: a new floating view
 * always replaces the old one, after a fade when one is showing.
 */
package com.hy.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.async.ItemActionListener;
import app.async.MediaAdapter;
import app.background.tasks.TaskRunnable;
import app.callbacks.ExtractionResult;
import app.callbacks.DirectoryLoader;
import app.callbacks.FileMenuListener;
import app.callbacks.FilePickerCallbacks;
import app.callbacks.FileTask;
import app.callbacks.FloatingButtonClickListener;
import app.callbacks.FloatingViewTask;
import app.callbacks.AnimationLogTask;
import app.callbacks.HideOnAnimationEndListener;
import app.callbacks.ListSpacingDecoration;
import app.callbacks.MediaFileFilter;
import app.callbacks.MetadataLoadTask;
import app.callbacks.ScrollVisibilityListener;
import app.callbacks.SwipeVisibilityTouchListener;
import app.mediapaths.MediaPathDbHelper;
import app.multi.TaggedHolder;
import com.hy.filepicker.view.PathView;
import com.hy.video.PathActionRunnable;
import files.browser.FileItem;
import listener.FileCallback;
import media.scan.MediaDirScanner;
import media.thumbnail.ThumbnailGenerator;
import permissions.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * File browser that returns the picked file to its caller. It starts in the "initial_path" extra,
 * else the saved "last_directory", else external storage; lists folders on a background thread
 * (DirectoryLoader) with an order, an optional media-only filter and a listing cache; shows the
 * path as a bar of segments; runs a full media scan; and offers delete, details, MP3 extraction
 * (through a queue with floating progress and result views) and rename on a long press.
 */
public final class FileSelectorActivity extends AppCompatActivity implements ItemActionListener {

    public enum SortType { DEFAULT, NAME, DATE }

    /** Read by helper classes only to make sure this class is initialised. */
    public static int INIT_MARKER;
    /**
     * staticState is not read or written by any code shown here.
     */
    public static int staticState;

    public static final String PREFS = "FileSelectorPrefs";
    public static final String EXTRA_SELECTED_FILE_PATH = "selected_file_path";
    public static final String EXTRA_LAST_PATH = "last_path";
    /** Runs a little longer than the floating views' hide animation. */
    public static final long FLOATING_SWAP_DELAY = 350L;

    public MediaPathDbHelper mediaDbHelper;
    public ThumbnailGenerator thumbnailGenerator;
    /**
     * Owns its own scan and thumbnail executors, which onDestroy shuts down alongside this
     * activity's two.
     */
    public MediaDirScanner scanner;
    /** Directory listings, file preparation, details and extraction, one at a time. */
    public ExecutorService executor;
    public ExecutorService thumbnailExecutor;
    /**
     * Posts the delayed floating-view swaps; they wait FLOATING_SWAP_DELAY so the old view's 250
     * ms fade can finish first.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    public boolean mediaFilterEnabled;
    public SortType sortOrder = SortType.DEFAULT;
    /**
     * Keyed as "path|SORT|filter", for example "/storage/emulated/0/Movies|NAME|true", so each
     * order and filter combination of a folder is cached separately.
     */
    public final Map<String, ArrayList<FileItem>> directoryCache = new ConcurrentHashMap<>();
    /**
     * The folder's lastModified at listing time, under the same key as directoryCache; a cached
     * listing counts only when both entries exist and this value still matches.
     */
    public final Map<String, Long> lastModifiedCache = new ConcurrentHashMap<>();
    public String currentCacheKey;
    public File currentDirectory;
    public File rootDir;
    /**
     * Set from isRootDirectory on every load; onBackPressed uses it to leave the screen instead of
     * going up.
     */
    public boolean atRoot;
    public String startPath;
    public String initialPath;
    /**
     * When set, the next loadDirectory empties both caches for every folder, not just the one
     * being opened, and then clears the flag.
     */
    public boolean forceRefresh;
    /** The thumbnail pass over the database runs once, unless a full scan holds it back. */
    public boolean pendingSetup = true;
    public boolean setupBlocked;

    public PathView pathView;
    public ViewGroup pathScrollView;
    public View animatedPanel;
    public RecyclerView recyclerView;
    public MediaAdapter adapter;
    public TextView emptyView;
    public FrameLayout floatingContainer;
    public View floatingView;
    public View queueView;
    public AlertDialog scanDialog;
    public TextView progressText;
    public AlertDialog loadingDialog;

    /**
     * Also serves as the lock for isExtracting, currentTask and the task counters in
     * startNextExtraction and showFloatingQueue.
     */
    public final LinkedList<FileTask> extractionQueue = new LinkedList<>();
    public boolean isExtracting;
    public FileTask currentTask;
    public final ArrayList<ExtractionResult> results = new ArrayList<>();
    /**
     * totalTasks is rebuilt as completedTasks + 1 (the running task) + the tasks still queued, so
     * it grows when tasks are added mid-batch.
     */
    public int completedTasks;
    public int totalTasks;
    /**
     * Percent of the running extraction, 0 to 100, shown by updateQueueProgress; reset to 0 at the
     * start of each task.
     */
    public int progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_selector);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.file_selector_title);
        }
        executor = Executors.newSingleThreadExecutor();
        thumbnailExecutor = Executors.newSingleThreadExecutor();
        mediaDbHelper = MediaPathDbHelper.getInstance(this);
        thumbnailGenerator = ThumbnailGenerator.getInstance(this);
        scanner = new MediaDirScanner(this);
        rootDir = Environment.getExternalStorageDirectory();
        startPath = rootDir.getAbsolutePath();

        pathView = findViewById(R.id.path_view);
        // The same object as pathView, held as a ViewGroup so the scroll and touch listeners can
        // show or hide overflowHint.
        pathScrollView = pathView;
        pathView.setActiveColor(ContextCompat.getColor(this, R.color.picker_text_light));
        pathView.setInactiveColor(ContextCompat.getColor(this, R.color.picker_text_dim));
        View overflowHint = findViewById(R.id.path_overflow_hint);
        pathView.setOnPathClickListener(path -> openDirectory(new File(path)));
        pathScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollVisibilityListener(this, overflowHint));
        pathScrollView.setOnTouchListener(new SwipeVisibilityTouchListener(this, overflowHint));

        animatedPanel = findViewById(R.id.sort_panel);
        RadioGroup sortGroup = findViewById(R.id.sort_group);
        // The saved order is checked before the listener is attached, so this initial check does
        // not trigger a reload.
        sortGroup.check(sortButtonId(sortOrder));
        sortGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.sort_name) {
                setSortOrder(SortType.NAME);
            } else if (checkedId == R.id.sort_date) {
                setSortOrder(SortType.DATE);
            } else {
                setSortOrder(SortType.DEFAULT);
            }
        });
        CheckBox filterBox = findViewById(R.id.media_filter_check);
        // Likewise set before its listener, so restoring the state does not call
        // setMediaFilterEnabled.
        filterBox.setChecked(mediaFilterEnabled);
        filterBox.setOnCheckedChangeListener((box, checked) -> setMediaFilterEnabled(checked));
        findViewById(R.id.sort_button).setOnClickListener(v -> toggleSortPanel());
        findViewById(R.id.scan_button).setOnClickListener(new FloatingButtonClickListener(this, 4));

        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_view);
        floatingContainer = findViewById(R.id.floating_container);
        adapter = new MediaAdapter(this, this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Converts 8 dp to pixels with truncation; for example, density 2.75 gives 22 px.
        recyclerView.addItemDecoration(new ListSpacingDecoration(this, (int) (getResources().getDisplayMetrics().density * 8.0f), 1));

        // Listing starts only with storage access; otherwise the same TaggedHolder receives the
        // grant result in onRequestPermissionsResult.
        if (PermissionHelper.hasStoragePermissions(this)) {
            new TaggedHolder(this, 6).openFileSelector();
        } else {
            ActivityCompat.requestPermissions(this, PermissionHelper.STORAGE_PERMISSIONS, PermissionHelper.REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(requestCode, grantResults, new TaggedHolder(this, 6));
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open sort panel absorbs Back first and is closed with its slide animation.
        if (animatedPanel != null && animatedPanel.getVisibility() == View.VISIBLE) {
            toggleSortPanel();
            return;
        }
        File parent = currentDirectory == null ? null : currentDirectory.getParentFile();
        // Back moves up one folder until the root or a parentless folder is reached; only then
        // does the picker close as cancelled.
        if (!atRoot && parent != null) {
            loadDirectory(parent);
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed before the window goes away, so they do not leak it.
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // shutdownNow interrupts any listing or extraction still running; the scanner's executors
        // only stop taking new work.
        executor.shutdownNow();
        thumbnailExecutor.shutdownNow();
        scanner.scanExecutor.shutdown();
        scanner.thumbnailExecutor.shutdown();
        super.onDestroy();
    }

    // ---- listing ------------------------------------------------------------------------------

    public static boolean isVideoFile(String name) {
        // For example, "Clip.MP4" gives "mp4", which is then looked up in VIDEO_EXTENSIONS. dot >
        // 0 excludes names such as ".mp4" that only start with a dot, and names with no dot at
        // all.
        String lower = name.toLowerCase();
        int dot = lower.lastIndexOf('.');
        return dot > 0 && MediaDirScanner.VIDEO_EXTENSIONS.contains(lower.substring(dot + 1));
    }

    public boolean isRootDirectory(File dir) {
        // A folder counts as the root when it is the filesystem root or the external storage
        // folder picked in onCreate.
        return dir.getParentFile() == null || (rootDir != null && dir.getAbsolutePath().equals(rootDir.getAbsolutePath()));
    }

    /**
     * Shows dir: from the cache when the folder has not changed since it was listed, else through
     * DirectoryLoader on the executor. forceRefresh empties the whole cache first.
     */
    public void loadDirectory(File dir) {
        long startTime = SystemClock.elapsedRealtime();
        currentDirectory = dir;
        atRoot = isRootDirectory(dir);
        // The path bar and atRoot change immediately, even while the listing is still loading in
        // the background.
        updatePathBar(dir.getAbsolutePath());
        String cacheKey = dir.getAbsolutePath() + "|" + sortOrder.name() + "|" + mediaFilterEnabled;
        // Records the key of the most recent request.
        currentCacheKey = cacheKey;
        if (forceRefresh) {
            forceRefresh = false;
            directoryCache.clear();
            lastModifiedCache.clear();
        }
        ArrayList<FileItem> cached = directoryCache.get(cacheKey);
        Long listedAt = lastModifiedCache.get(cacheKey);
        // A folder's lastModified changes when entries are added or removed, so a stale listing
        // misses here and is loaded again.
        if (cached != null && listedAt != null && listedAt == dir.lastModified()) {
            Log.d("FileSelectorPerf", "Cache hit for " + cacheKey);
            showFiles(cached);
            return;
        }
        executor.execute(new DirectoryLoader(this, dir, cacheKey, true, startTime));
    }

    public void showFiles(ArrayList<FileItem> items) {
        adapter.setItems(items);
        // The list jumps to the top only when it has items; an empty listing shows emptyView
        // instead.
        if (!items.isEmpty()) recyclerView.scrollToPosition(0);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void updatePathBar(String path) {
        pathView.setPath(path);
    }

    /** Opens a folder chosen outside the list (path bar, the MP3 folder button). */
    public void openDirectory(File dir) {
        // Paths that are not folders, or no longer exist, are ignored silently.
        if (dir.isDirectory()) {
            loadDirectory(dir);
        }
    }

    /**
     * The folder to open for dir: with the media filter on, a folder holding no media file and a
     * single subfolder that holds media is passed through, as far down as that goes.
     */
    public File prepareFile(File dir) {
        File target = dir;
        if (!mediaFilterEnabled) {
            return target;
        }
        // Walks down while the media filter would show nothing but one folder. For example, /Music
        // with no media files and only /Music/Album, which the database reports as holding media,
        // becomes /Music/Album, and the check repeats there. An unreadable folder (null listing)
        // ends the walk where it is.
        while (true) {
            File[] mediaFiles = target.listFiles(new MediaFileFilter(0));
            File[] folders = target.listFiles(new MediaFileFilter(1));
            if (mediaFiles == null || folders == null || mediaFiles.length > 0 || folders.length != 1
                    || !mediaDbHelper.hasMediaInPathOrSubdirectories(folders[0].getAbsolutePath())) {
                return target;
            }
            target = folders[0];
        }
    }

    /** Runs the thumbnail pass over the database's videos in the background. */
    public void runPendingSetup() {
        thumbnailExecutor.execute(new TaskRunnable(this, null, 4));
    }

    public void setSortOrder(SortType order) {
        // Choosing the current order again does nothing. A change reloads the folder under a new
        // cache key, so switching back can still hit the cache.
        if (order == sortOrder) {
            return;
        }
        sortOrder = order;
        if (currentDirectory != null) {
            loadDirectory(currentDirectory);
        }
    }

    public void setMediaFilterEnabled(boolean enabled) {
        if (enabled == mediaFilterEnabled) {
            return;
        }
        mediaFilterEnabled = enabled;
        if (currentDirectory != null) {
            loadDirectory(currentDirectory);
        }
    }

    public static int sortButtonId(SortType order) {
        // Maps the order to its radio button: case 2 gives the name button, case 3 the date
        // button, and every other case the default button.
        switch (SortTypeSwitchMap.$SwitchMap$com$hy$filepicker$FileSelectorActivity$SortType[order.ordinal()]) {
            case 2:
                return R.id.sort_name;
            case 3:
                return R.id.sort_date;
            default:
                return R.id.sort_default;
        }
    }

    public void toggleSortPanel() {
        View topBar = findViewById(R.id.topBar);
        if (animatedPanel.getVisibility() == View.VISIBLE) {
            // Slides the panel up by its own height over 200 ms; HideOnAnimationEndListener
            // handles the end of the slide.
            TranslateAnimation hide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
            hide.setDuration(200);
            hide.setAnimationListener(new HideOnAnimationEndListener(this));
            animatedPanel.startAnimation(hide);
        } else {
            // The expanded bar background is set and the panel is made visible before it slides
            // down, because an invisible view would not show its animation.
            topBar.setBackgroundResource(R.drawable.top_bar_background_expanded);
            animatedPanel.setVisibility(View.VISIBLE);
            TranslateAnimation show = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
            show.setDuration(200);
            animatedPanel.startAnimation(show);
        }
    }

    // ---- list items ---------------------------------------------------------------------------

    @Override
    public void onItemClick(FileItem item) {
        if (item.isDirectory) {
            // The dialog is built once and reused; MetadataLoadTask queues behind any listing
            // already on the single executor.
            if (loadingDialog == null) {
                loadingDialog = buildProgressDialog(getString(R.string.loading_folder));
            }
            loadingDialog.show();
            executor.execute(new MetadataLoadTask(this, item.file, 0));
        } else {
            selectFile(item.file);
        }
    }

    /** Returns file to the caller and keeps the folder it was picked in for the next start. */
    public void selectFile(File file) {
        // Uses the folder on screen when there is one, else the file's own parent. It is stored as
        // "last_directory" so the next start opens there.
        String folder = currentDirectory != null ? currentDirectory.getAbsolutePath() : file.getParent();
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString("last_directory", folder).apply();
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTED_FILE_PATH, file.getAbsolutePath());
        data.putExtra(EXTRA_LAST_PATH, folder);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onItemLongClick(FileItem item, View anchor) {
        // Only video and audio items get a menu; returning false leaves the long press unhandled
        // for anything else.
        if (!item.isVideo() && !item.isAudio()) {
            return false;
        }
        PopupMenu menu = new PopupMenu(this, anchor);
        // Item ids 1 to 4 are what FileMenuListener receives; extraction (3) is offered only for
        // video.
        menu.getMenu().add(0, 1, 0, R.string.menu_delete);
        menu.getMenu().add(0, 2, 0, R.string.menu_details);
        if (item.isVideo()) {
            menu.getMenu().add(0, 3, 0, R.string.menu_extract_mp3);
        }
        menu.getMenu().add(0, 4, 0, R.string.menu_rename);
        menu.setOnMenuItemClickListener(new FileMenuListener(this, item.file, item, 1));
        menu.show();
        return true;
    }

    public AlertDialog buildProgressDialog(String message) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_picker_progress, null);
        ((TextView) view.findViewById(R.id.picker_progress_message)).setText(message);
        // Cannot be cancelled by Back or a tap outside, so whoever shows it must dismiss it.
        return new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
    }

    // ---- full scan ----------------------------------------------------------------------------

    /** The scan button: a full media scan, its progress shown in scanDialog. */
    public void onActionButtonClick() {
        // Only one full scan runs at a time; a second press just shows a toast.
        if (scanner.scanning.get()) {
            Toast.makeText(this, R.string.scan_in_progress, Toast.LENGTH_SHORT).show();
            return;
        }
        scanDialog = buildProgressDialog(getString(R.string.full_scan_running));
        scanDialog.setTitle(R.string.full_scan_title);
        scanDialog.show();
        // Looked up after show, once the dialog's views exist; the scan callbacks write progress
        // into it.
        progressText = scanDialog.findViewById(R.id.picker_progress_message);
        // Holds back the one-time thumbnail pass while the scan runs.
        setupBlocked = true;
        scanner.startScan(new FilePickerCallbacks(this, true));
    }

    // ---- MP3 extraction queue -------------------------------------------------------------------

    /**
     * Copies the first audio track of inputPath into outputPath (an MPEG-4 audio file), reporting
     * progress in percent. False when the file has no audio track. It is the search screen's extractAudio.
     */
    public static boolean extractAudio(String inputPath, String outputPath, FileCallback progressListener) throws java.io.IOException {
        return FileSearchActivity.extractAudio(inputPath, outputPath, progressListener);
    }

    /** Starts the next queued extraction, if any; called with a new task queued or one done. */
    public void startNextExtraction() {
        FileTask task;
        synchronized (extractionQueue) {
            // A call made with no extraction running starts a new batch, so the previous batch's
            // count and results are cleared.
            if (!isExtracting) {
                completedTasks = 0;
                results.clear();
            }
            task = extractionQueue.poll();
            if (task == null) {
                // With the queue empty, extraction is marked idle without a summary;
                // processNextTask is what shows batch summaries.
                isExtracting = false;
                return;
            }
            isExtracting = true;
            currentTask = task;
            // For example, the first of three queued tasks gives 0 + 1 + 2 = 3.
            totalTasks = completedTasks + 1 + extractionQueue.size();
        }
        progress = 0;
        // The floating queue is shown only for batches of two or more. A result view still on
        // screen is faded out first, and the queue is shown after the swap delay.
        if (totalTasks > 1) {
            if (floatingView != null && floatingView != queueView) {
                hideFloatingView();
                uiHandler.postDelayed(new FloatingViewTask(this, 1), FLOATING_SWAP_DELAY);
            } else {
                showFloatingQueue();
            }
        }
        // Runs on the same single executor as listings, so an extraction waits for any listing
        // ahead of it.
        executor.execute(new TaskRunnable(this, task, 5));
    }

    /** After a task of a batch of several: the next one, or the summary when the queue is empty. */
    public void processNextTask() {
        synchronized (extractionQueue) {
            // More tasks were queued while this one ran, so the batch continues.
            if (!extractionQueue.isEmpty()) {
                startNextExtraction();
                return;
            }
        }
        int succeeded = 0;
        synchronized (results) {
            for (ExtractionResult result : results) {
                if (result.success) {
                    succeeded++;
                }
            }
        }
        // For example, 3 completed with 2 successes reports 2 succeeded and 1 failed.
        String message = getString(R.string.queue_result, succeeded, completedTasks - succeeded);
        // Clears the batch state, so the next queued task starts a fresh count.
        isExtracting = false;
        totalTasks = 0;
        completedTasks = 0;
        currentTask = null;
        showQueueResult(message, succeeded > 0);
    }

    /** Shows (or refreshes) the floating progress view of the extraction queue. */
    public void showFloatingQueue() {
        synchronized (extractionQueue) {
            if (isExtracting) {
                // Recounted here because tasks may have been queued since the last count.
                totalTasks = completedTasks + 1 + extractionQueue.size();
            }
        }
        // An existing queue view is reused and only refreshed; any other floating view is
        // replaced.
        if (floatingView == null || floatingView != queueView) {
            clearFloatingViews();
            queueView = LayoutInflater.from(this).inflate(R.layout.floating_extract_queue, floatingContainer, false);
            queueView.findViewById(R.id.queue_hide_button).setOnClickListener(new FloatingButtonClickListener(this, 0));
            floatingContainer.addView(queueView);
            floatingContainer.setVisibility(View.VISIBLE);
            floatingView = queueView;
        }
        updateQueueProgress();
    }

    public void updateQueueProgress() {
        // Does nothing once the queue view has been hidden or replaced, so progress never reaches
        // a fading view.
        if (queueView == null || floatingView != queueView) {
            return;
        }
        String name = currentTask != null ? currentTask.sourceFile.getName() : "";
        ((TextView) queueView.findViewById(R.id.queue_status_text)).setText(
                getString(R.string.queue_progress, Math.min(completedTasks + 1, Math.max(totalTasks, 1)), Math.max(totalTasks, 1), name));
        ((ProgressBar) queueView.findViewById(R.id.queue_progress_bar)).setProgress(progress);
    }

    /** The result of a single extraction: message, "open folder" on success, close. */
    public void showResultView(String message, boolean success) {
        View view = showFloatingMessage(message, success, 3);
        view.animate().withStartAction(new AnimationLogTask(3)).withEndAction(new AnimationLogTask(4));
    }

    /** The summary of a batch: message, "open folder" when anything succeeded, close. */
    public void showQueueResult(String message, boolean anySucceeded) {
        // The close button gets action 1 here and action 3 for a single result, so the two cases
        // can be closed differently.
        View view = showFloatingMessage(message, anySucceeded, 1);
        view.animate().withStartAction(new AnimationLogTask(1)).withEndAction(new AnimationLogTask(2));
    }

    private View showFloatingMessage(String message, boolean showOpenFolder, int closeAction) {
        clearFloatingViews();
        View view = LayoutInflater.from(this).inflate(R.layout.floating_extract_result, floatingContainer, false);
        ((TextView) view.findViewById(R.id.result_message)).setText(message);
        Button open = view.findViewById(R.id.result_open_folder);
        open.setVisibility(showOpenFolder ? View.VISIBLE : View.GONE);
        open.setOnClickListener(new FloatingButtonClickListener(this, 2));
        view.findViewById(R.id.result_close).setOnClickListener(new FloatingButtonClickListener(this, closeAction));
        floatingContainer.addView(view);
        floatingContainer.setVisibility(View.VISIBLE);
        floatingView = view;
        // Starts fully transparent and fades in over 250 ms.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(250);
        return view;
    }

    private void clearFloatingViews() {
        if (floatingView != null) {
            // Cancelling a running animation also skips its end action, so a fade that was still
            // in progress cannot act after the views are removed.
            floatingView.animate().cancel();
        }
        floatingContainer.removeAllViews();
        // Also clears queueView, because the container now holds nothing.
        floatingView = null;
        queueView = null;
    }

    public void hideFloatingView() {
        if (floatingView == null) {
            return;
        }
        // Fades out over 250 ms; FloatingViewTask 0 runs only if the fade completes.
        floatingView.animate().alpha(0f).setDuration(250)
                .withStartAction(new AnimationLogTask(0))
                .withEndAction(new FloatingViewTask(this, 0));
        if (floatingView == queueView) {
            // queueView is cleared right away, so progress updates stop and the next
            // showFloatingQueue builds a fresh view.
            queueView = null;
        }
    }

    /** A single result shown once the previous floating view is gone (PathActionRunnable). */
    public void onPathAction(String message, boolean success) {
        showResultView(message, success);
    }

    public void showFloatingResult(boolean success, String message, File file) {
        if (floatingView != null) {
            hideFloatingView();
            // The result waits FLOATING_SWAP_DELAY, longer than the 250 ms fade, before it
            // replaces the old view.
            uiHandler.postDelayed(new PathActionRunnable(this, success, message, file), FLOATING_SWAP_DELAY);
        } else {
            showResultView(message, success);
        }
    }
}
