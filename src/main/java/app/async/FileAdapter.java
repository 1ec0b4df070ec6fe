/*
 * Shows a list of file entries as rows, each with a path label and a thumbnail. onCreateViewHolder
 * inflates one row view and wraps it in a FileHolder. onBindViewHolder reads the entry at that
 * position from files, shortens the storage prefix of its path and loads its thumbnail file
 * through Glide, or falls back to the platform play icon. It then installs a ClickListener built
 * from this adapter and the item. getItemCount and binding both read files directly, so any change
 * to that list needs a notify call before the view reflects it.
 */
package app.async;

import app.callbacks.Callback;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.mediapaths.FileItem;
import app.callbacks.ClickListener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;

public final class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public Callback callback;
    /**
     * Raw list that onBindViewHolder reads by position and casts to FileItem, so every element
     * must be a FileItem; the constructor keeps the caller's list instead of copying it.
     */
    public ArrayList files;

    // Ctor
    public FileAdapter(final Context context, final ArrayList fileList) {
        this.context = context;
        files = fileList;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(2131492945, parent, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final FileHolder holder = (FileHolder) viewHolder;
        final FileItem item = (FileItem) files.get(position);
        String path = item.path;
        // Every occurrence of the prefix is shortened for display only:
        // /storage/emulated/0/Movies/a.mp4 shows as sdcard/Movies/a.mp4, and item.path keeps its
        // full value.
        path = path.replace("/storage/emulated/0/", "sdcard/");
        holder.label.setText(path);
        String thumbPath = item.thumbnailPath;
        // A null, empty or nonexistent thumbnail path falls back to the play icon, so each bind
        // sets some image on a recycled row.
        if (thumbPath != null && !thumbPath.isEmpty()) {
            File imgFile = new File(thumbPath);
            if (imgFile.exists()) {
                Glide.with(context).load(imgFile).transform(new CenterCrop()).into(holder.thumbnail);
            } else {
                holder.thumbnail.setImageResource(android.R.drawable.ic_media_play);
            }
        } else {
            holder.thumbnail.setImageResource(android.R.drawable.ic_media_play);
        }
        ClickListener clickListener = new ClickListener(this, item, 3);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public final int getItemCount() {
        return files.size();
    }
}
