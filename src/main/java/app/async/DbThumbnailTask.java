/*
 * Resizes a video row's thumbnail ImageView to fit a thumbnail already recorded in the database,
 * then passes the thumbnail file to the adapter's loadImage. ThumbnailTask posts it to the row's
 * itemView once the stored file is confirmed to exist, so run executes on the UI thread. Landscape
 * thumbnails keep their aspect ratio above a 100dp floor with FIT_XY, and all others get a 2:3 box
 * with CENTER_CROP.
 */
package app.async;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.mediapaths.DbThumbnail;

// Task for displaying thumbnail from database in UI thread
public final class DbThumbnailTask implements Runnable {
    public final RecyclerView.ViewHolder viewHolder;
    public final int position;
    public final VideoViewHolder holder;
    public final MediaAdapter adapter;
    public final DbThumbnail dbThumbnail;
    /**
     * File path of the stored thumbnail image that loadImage displays.
     */
    public final String path;
    /**
     * Used only in the debug log; ThumbnailTask passes the video's absolute path here.
     */
    public final String name;

    public DbThumbnailTask(MediaAdapter adapter, RecyclerView.ViewHolder viewHolder, int position, VideoViewHolder videoViewHolder, DbThumbnail dbThumbnail, String path, String name) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
        this.holder = videoViewHolder;
        this.dbThumbnail = dbThumbnail;
        this.path = path;
        this.name = name;
    }

    @Override
    public void run() {
        // If getBindingAdapterPosition() no longer equals the stored position, the update is dropped.
        if (this.viewHolder.getBindingAdapterPosition() == this.position) {
            int width = this.holder.thumbnail.getLayoutParams().width;
            // Non-positive layout widths such as MATCH_PARENT fall back to the measured item
            // width, then to 250dp if the item has no width yet.
            if (width <= 0) {
                if (this.viewHolder.itemView.getWidth() > 0) {
                    width = this.viewHolder.itemView.getWidth();
                } else {
                    width = (int) (250.0f * this.viewHolder.itemView.getResources().getDisplayMetrics().density);
                }
            }
            int height;
            // Example: 1920x1080 at width 750 and density 3 gives 421, which is above the 300px
            // floor.
            if (this.dbThumbnail.width > this.dbThumbnail.height) {
                float ratio = this.dbThumbnail.height / (float) this.dbThumbnail.width;
                int calculatedHeight = (int) (width * ratio);
                int minHeight = (int) (100.0f * this.viewHolder.itemView.getResources().getDisplayMetrics().density);
                height = Math.max(calculatedHeight, minHeight);
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // Portrait and square thumbnails get a 2:3 box, so width 750 gives height 1125.
                height = width * 3 / 2;
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
            layoutParams.height = height;
            holder.thumbnail.setLayoutParams(layoutParams);
            adapter.loadImage(path, holder.thumbnail, viewHolder);
            Log.d("FileAdapter", "Thumbnail loaded from database for: " + name);
        }
    }
}
