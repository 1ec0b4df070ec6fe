/*
 * Shows the playback history from the media database in a list and replays a tapped entry in the
 * video player. The list is read on a single background executor each time the screen returns to
 * the front, then handed to the UI thread through TaskRunnable 7. Leaving the screen shuts the
 * executor down.
 */
package com.hy.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.tasks.TaskRunnable;
import app.mediapaths.FileItem;
import app.mediapaths.MediaPathDbHelper;
import com.hy.video.MyVideoActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Playback history, most recent first, read from the media database each time the screen comes
 * to the front; a tap plays the file again in the video player.
 */
public final class HistoryActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public TextView emptyView;
    public RecyclerView.Adapter<?> adapter;
    public ExecutorService executor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.history_title);
        }
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up plays that happened while another screen was in
        // front.
        loadHistory();
    }

    /** Reads the history on the executor and hands it to the list on the UI thread. */
    public void loadHistory() {
        executor.execute(() -> {
            // The database query runs off the UI thread; only the list update runs on it.
            ArrayList<FileItem> history = MediaPathDbHelper.getInstance(this).getPlaybackHistory();
            runOnUiThread(new TaskRunnable(this, history, 7));
        });
    }

    public void playFile(String path) {
        Intent intent = new Intent(this, MyVideoActivity.class);
        // The player receives the path in the "filepath" extra.
        intent.putExtra("filepath", path);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts a history read that is still running.
        executor.shutdownNow();
        super.onDestroy();
    }
}
