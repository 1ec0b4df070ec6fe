/*
 * Search screen for media files, shown in a two-column grid. onCreate binds the views and
 * listeners, requests a native ad for the adapter, records the application context and checks
 * permissions with a MediaScanCallback. scanMediaIfEmpty starts a directory scan when the
 * video_files table is empty. performSearch runs each non-blank query on one background thread;
 * taps open a file in the video player activity, and long presses offer a menu for audio and
 * video. extractAudio copies a file's first audio track into a new container while reporting
 * percent progress, and onDestroy stops the scanner, the executors and any pending handler tasks.
 */
package com.hy.filepicker;

import app.callbacks.ActionClickListener;
import app.callbacks.ActionTextWatcher;
import app.callbacks.FileMenuListener;
import app.callbacks.ListSpacingDecoration;
import app.callbacks.MainThreadTask;
import app.callbacks.MediaScanCallback;
import listener.FileCallback;
import app.callbacks.SearchEditorActionListener;

import app.async.ItemActionListener;
import app.async.MediaAdapter;

import app.mediapaths.MediaPathDbHelper;

import app.compat2.PrivacyManager;

import app.background.tasks.TaskRunnable;
import com.hy.filepicker.ads.AdMobManager;
import app.multi.TaggedHolder;
import permissions.PermissionHelper;
import files.browser.FileItem;
import media.scan.MediaDirScanner;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileSearchActivity extends AppCompatActivity implements ItemActionListener {
	public EditText searchInput;
	public RecyclerView recyclerView;
	public ImageButton clearButton;
	public TextView emptyView;
	public ProgressBar progressBar;
	public MediaAdapter adapter;
	public LinearLayout emptyStateLayout;
	public TextView titleView;
	public TextView subtitleView;
	/**
	 * A single-thread executor, so searches run one at a time in the order they were submitted.
	 */
	public ExecutorService executor;
	public TaskRunnable pendingSearch;
	public MediaPathDbHelper mediaDbHelper;
	public MediaDirScanner mediaScanner;
	public static final int VALUE_NONE = 0;
	/**
	 * Bound to the main looper, so every posted task runs on the UI thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public final void onItemClick(FileItem item) {
		File file = item.file;
		// Directories and missing paths are ignored.
		if (file.isFile()) {
			Intent intent = new Intent();
			// A content-scheme path is sent as VIEW data, and any other path goes in the
			// "filepath" extra. Either way, the class name targets the player activity in this
			// package.
			if (file.getAbsolutePath().startsWith("content://")) {
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(file.getAbsolutePath()));
			} else {
				intent.putExtra("filepath", file.getAbsolutePath());
			}

			intent.setClassName(this.getPackageName(), "com.hy.video.MyVideoActivity");
			this.startActivity(intent);
		}

	}

	@Override
	public final boolean onItemLongClick(FileItem item, View view) {
		// Returning false for items that are neither video nor audio leaves the long press
		// unconsumed.
		if (!item.isVideo() && !item.isAudio()) {
			return false;
		} else {
			PopupMenu menu = new PopupMenu(this, view);
			// FileMenuListener receives menu ids 1 to 4, and id 3 is added only for video.
			menu.getMenu().add(0, 1, 0, 2131886342);
			menu.getMenu().add(0, 2, 0, 2131886344);
			if (item.isVideo()) {
				menu.getMenu().add(0, 3, 0, 2131886343);
			}

			menu.getMenu().add(0, 4, 0, 2131886345);
			menu.setOnMenuItemClickListener(new FileMenuListener(this, item.file, item, 0));
			menu.show();
			return true;
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The grant array is forwarded together with this activity, wrapped in a TaggedHolder.
		PermissionHelper.handlePermissionResult(requestCode, grantResults, new TaggedHolder(this, 5));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(2131492938);
		this.getWindow().addFlags(128);
		// Created before any listener is attached, because performSearch depends on it.
		this.executor = Executors.newSingleThreadExecutor();
		this.mediaDbHelper = MediaPathDbHelper.getInstance(this);
		this.mediaScanner = new MediaDirScanner(this);
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(this.getIntent().hasExtra("title") ? this.getIntent().getStringExtra("title") : this.getString(2131886790));
		}

		this.recyclerView = (RecyclerView) this.findViewById(2131296804);
		this.searchInput = (EditText) this.findViewById(2131296801);
		this.clearButton = (ImageButton) this.findViewById(2131296415);
		this.emptyView = (TextView) this.findViewById(2131296483);
		this.progressBar = (ProgressBar) this.findViewById(2131296599);
		this.emptyStateLayout = (LinearLayout) this.findViewById(2131296784);
		this.titleView = (TextView) this.findViewById(2131296786);
		this.subtitleView = (TextView) this.findViewById(2131296783);
		this.adapter = new MediaAdapter(this, this);
		// Two columns that stack vertically.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		this.recyclerView.setLayoutManager(layoutManager);
		this.recyclerView.setAdapter(this.adapter);
		this.emptyView.setText(this.getString(2131886281));
		this.emptyView.setVisibility(0);
		// Converts 8 dp to pixels and truncates the result. For example, density 1.5 gives 12 and
		// density 2.75 gives 22.
		int itemSpacing = (int) (this.getResources().getDisplayMetrics().density * 8.0F);
		this.recyclerView.addItemDecoration(new ListSpacingDecoration(this, itemSpacing, 0));
		this.searchInput.addTextChangedListener(new ActionTextWatcher(this, 0));
		this.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		this.clearButton.setOnClickListener(new ActionClickListener(this, 0));
		// When ads are on, a loaded native ad leads the result list.
		AdMobManager.getInstance(this).requestNativeAd(this.adapter::showNativeAd);
	
		Context applicationContext = this.getApplicationContext();
		// Set only once per process, so the first application context stays. It is taken directly
		// when it is an Application, and otherwise through getApplicationContext.
		if (PrivacyManager.appContext == null) {
			if (applicationContext instanceof Application) {
				PrivacyManager.appContext = applicationContext;
			} else {
				PrivacyManager.appContext = applicationContext.getApplicationContext();
			}
		}
		PermissionHelper.ensurePermissions(this, new MediaScanCallback(this));
	
		this.searchInput.requestFocus();
	
		// If the activity closes first, onDestroy cancels this delayed task.
		this.handler.postDelayed(new MainThreadTask(this, 0), 300L);
	}
	public final void performSearch(String query) {
		// Null, empty or whitespace-only queries, such as "   ", clear the list and show the
		// prompt again instead of searching.
		if (query != null && !query.trim().isEmpty()) {
			// The progress bar is shown and the empty text hidden before the background search is
			// queued.
			this.progressBar.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
			this.executor.execute(new TaskRunnable(this, query, 1));
		} else {
			this.adapter.setItems(new ArrayList());
			this.emptyView.setText(this.getString(2131886281));
			this.emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	    // Pending handler tasks are dropped first, so none of them runs against a destroyed
	    // activity.
	    this.handler.removeCallbacksAndMessages(null);
		MediaDirScanner scanner = this.mediaScanner;
		if (scanner != null) {
			// Clearing the scanning flag and shutting down the scanner's executors lets running
			// tasks finish, but no new ones are accepted.
			scanner.scanning.set(false);
			scanner.scanExecutor.shutdown();
			scanner.thumbnailExecutor.shutdown();
			Log.d("MediaDirScanner", "MediaDirectoryScanner closed, executors shut down");
		}
		if (this.executor != null) {
			this.executor.shutdown();
		}
		if (this.adapter != null) {
			// The adapter's own executor is shut down as well.
			this.adapter.executor.shutdown();
		}
	
	}
	// Starts a media directory scan when the database holds no video files yet
	public static void scanMediaIfEmpty(FileSearchActivity activity) {
		// Stays false on any query error, so a failed count still triggers a scan.
		boolean hasData = false;
		SQLiteDatabase db = activity.mediaDbHelper.getReadableDatabase();
	
		try {
			// COUNT(*) returns one row with one column, and a count of 0 leaves hasData false.
			Cursor cursor = db.query("video_files", new String[]{"COUNT(*)"}, null, null, null, null, null);
	
			try {
				if (cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					hasData = count > 0;
				}
			} catch (Throwable e) {
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Throwable closeError) {
						e.addSuppressed(closeError);
					}
				}
	
				throw e;
			}
	
			cursor.close();
		} catch (Exception e) {
			Log.e("MediaPathDbHelper", "Error checking if video files exist", e);
		}
	
		if (!hasData) {
			Log.d("FileSearchActivity", "Starting media directory scan...");
			// The UI task is posted first, and the scan is then started from the calling thread.
			activity.runOnUiThread(new MainThreadTask(activity, 1));
			activity.mediaScanner.startScan(new MediaScanCallback(activity));
		}
	
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate closes the screen.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns false and creates no output when the input has no audio track. An IOException from
	 * setDataSource or the muxer propagates, and the extractor is released in every case.
	 */
	public static boolean extractAudio(String inputFilePath, String outputFilePath, FileCallback progressListener) throws IOException {
		MediaExtractor extractor = new MediaExtractor();
		MediaMuxer muxer = null;
	
		try {
			extractor.setDataSource(inputFilePath);
	
			int audioTrackIndex = -1;
			// Only the first track whose mime type starts with "audio/" is copied.
			for (int audioFormat = 0; audioFormat < extractor.getTrackCount(); ++audioFormat) {
				MediaFormat format = extractor.getTrackFormat(audioFormat);
				String mime = format.getString("mime");
	
				if (mime != null && mime.startsWith("audio/")) {
					audioTrackIndex = audioFormat;
					break;
				}
			}
	
			if (audioTrackIndex == -1) {
				Log.e("FileSearchActivity", "No audio track found in " + inputFilePath);
				return false;
			}
	
			muxer = new MediaMuxer(outputFilePath, 0);
			extractor.selectTrack(audioTrackIndex);
	
			MediaFormat format = extractor.getTrackFormat(audioTrackIndex);
	
			// Overwrites only a bitrate key that already exists, and only on API 24 or later. The
			// samples themselves are copied unchanged.
			if (Build.VERSION.SDK_INT >= 24 && format.containsKey("bitrate")) {
				format.setInteger("bitrate", 192000);
			}
	
			// The track must be added before start, and samples can be written only after start.
			int muxerAudioTrackIndex = muxer.addTrack(format);
			muxer.start();
	
			File inputFile = new File(inputFilePath);
			@SuppressWarnings ("unused")
			long totalSize = inputFile.length();
			
			// Every sample must fit in this 4 MiB buffer.
			ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			long presentationTime = 0;
	
			progressListener.onProgress(0);
	
			int sampleSize;
			// readSampleData returns a negative size once no samples remain, which ends the loop.
			while ((sampleSize = extractor.readSampleData(buffer, 0)) >= 0) {
				// Each sample keeps its own flags and timestamp, so the output timing matches the
				// input.
				bufferInfo.flags = extractor.getSampleFlags(); 
				bufferInfo.offset = 0;
				bufferInfo.presentationTimeUs = extractor.getSampleTime();
				bufferInfo.size = sampleSize;
	
				muxer.writeSampleData(muxerAudioTrackIndex, buffer, bufferInfo);
	
				presentationTime = extractor.getSampleTime();
				 long totalDuration = format.getLong("durationUs");
	                // The percent of the duration reached is computed in long and clamped to
	                // 0..100. For example, a sample at 2,500,000 us in a 10,000,000 us track
	                // reports 25.
	                int progress = (int)((presentationTime * 100) / totalDuration);
	                progressListener.onProgress(Math.max(0, Math.min(100, progress)));
	
				extractor.advance();
			}
	
			// 100 is reported again after the loop, so completion is signalled even if the last
			// sample's percent came out under 100.
			progressListener.onProgress(100);
	
			return true;
	
		} finally {
			// Runs on every path, including the early false return and thrown exceptions.
			extractor.release();
			if (muxer != null) {
				try {
					// stop finalizes the output before release frees the muxer.
					muxer.stop();
					muxer.release();
				} catch (Exception e) {
					Log.e("FileSearchActivity", "Error releasing muxer", e);
					// A failed stop still frees the native muxer and its output file.
					muxer.release();
				}
			}
		}
	}
}
