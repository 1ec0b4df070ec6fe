/*
 * Runs one of three steps of a video thumbnail pipeline, chosen by the kind that each constructor
 * fixes. Kind 0 looks up a stored thumbnail in the adapter's repository; if its file exists and is
 * non-empty, it copies the path and size into the FileItem and posts a DbThumbnailTask, and
 * otherwise it calls loadMediaThumb. Kind 1 generates a thumbnail with the adapter's
 * thumbnailGenerator and, if the item still sits at its position, records the result on it and
 * posts a kind 2 task. Kind 2 sizes the ImageView to the result on the UI thread and loads the
 * image.
 */
package app.async;

import android.util.Log;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.mediapaths.DbThumbnail;

import files.browser.FileItem;

import media.thumbnail.ThumbnailResult;

import java.io.File;

// Thumbnail steps for video items: database lookup, generation and view update
public final class ThumbnailTask implements Runnable {
    /**
     * Set only by the constructors, to 0, 1 or 2; run dispatches on it, and kind 2 is handled by
     * the default branch.
     */
    public final int kind;
    public final MediaAdapter adapter;
    public final VideoViewHolder holder;
    public final int position;
    /**
     * Holds a FileItem for kinds 0 and 1 and a ThumbnailResult for kind 2, cast back in run.
     */
    public final Object item;
    public final Object path;

    public ThumbnailTask(MediaAdapter mediaAdapter, FileItem fileItem, VideoViewHolder videoViewHolder, RecyclerView.ViewHolder viewHolder, int pos) {
        kind = 0;
        adapter = mediaAdapter;
        item = fileItem;
        holder = videoViewHolder;
        // For kind 0, path carries the RecyclerView.ViewHolder holder, not a string.
        path = viewHolder;
        position = pos;
    }

    /**
     * Kind 1: path is the video file path handed to generateThumbnail, and pos is the item's index
     * in the adapter's items list.
     */
    public ThumbnailTask(MediaAdapter mediaAdapter, String path, int pos, FileItem fileItem, VideoViewHolder videoViewHolder) {
        kind = 1;
        adapter = mediaAdapter;
        this.path = path;
        position = pos;
        item = fileItem;
        holder = videoViewHolder;
    }

    /**
     * Kind 2: item is the generated result, and path is the video path, which is used only in the
     * log message.
     */
    public ThumbnailTask(MediaAdapter mediaAdapter, VideoViewHolder videoViewHolder, int pos, ThumbnailResult item, String path) {
        kind = 2;
        adapter = mediaAdapter;
        holder = videoViewHolder;
        position = pos;
        this.item = item;
        this.path = path;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                FileItem fileItem = (FileItem) this.item;
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.path;
                MediaAdapter mediaAdapter = this.adapter;
                VideoViewHolder videoViewHolder = this.holder;
                int pos = this.position;
                try {
                    // The video's absolute path is the key for the repository lookup.
                    String absolutePath = fileItem.file.getAbsolutePath();
                    Log.d("FileAdapter", "Checking thumbnail for video: " + absolutePath);
                    DbThumbnail dbThumbnail = mediaAdapter.repository.getThumbnail(absolutePath);
                    // If thumbnail exists in database, use it
                    if (dbThumbnail != null && dbThumbnail.path != null) {
                        File thumbFile = new File(dbThumbnail.path);
                        if (thumbFile.exists() && thumbFile.length() > 0) {
                            // Stores the thumbnail path in label and its dimensions in sortIndex
                            // and state, the same fields kind 1 fills after generation.
                            fileItem.label = dbThumbnail.path;
                            fileItem.sortIndex = dbThumbnail.width;
                            fileItem.state = dbThumbnail.height;
                            // Posting to itemView runs the DbThumbnailTask on the UI thread, which
                            // re-checks the binding position before touching the view.
                            videoViewHolder.itemView.post(new DbThumbnailTask(mediaAdapter, viewHolder, pos, videoViewHolder, dbThumbnail, dbThumbnail.path, absolutePath));
                        } else {
                            // If thumbnail file doesn't exist or is empty, generate a new one
                            mediaAdapter.loadMediaThumb(fileItem, videoViewHolder);
                        }
                    } else {
                        // If no thumbnail in database, generate a new one
                        mediaAdapter.loadMediaThumb(fileItem, videoViewHolder);
                    }
                } catch (Exception e) {
                    // Any failure is only logged, so no generation is attempted and the row keeps
                    // its current image.
                    Log.e("FileAdapter", "Error checking thumbnail in database: " + e.getMessage());
                }
                return;
            }

            case 1: {
                String path = (String) this.path;
                VideoViewHolder videoViewHolder = this.holder;
                MediaAdapter mediaAdapter = this.adapter;
                Object currentItem = this.item;
                int pos = this.position;
                try {
                    Log.d("FileAdapter", "Started generating thumbnail for: " + path);
                    ThumbnailResult result = mediaAdapter.thumbnailGenerator.generateThumbnail(path);
                    String thumbPath;
                    // A null result or a null thumbnail path logs a warning and leaves the item
                    // and view untouched.
                    if (result == null || (thumbPath = result.thumbnailPath) == null) {
                        Log.w("FileAdapter", "Failed to generate thumbnail for: " + path);
                        return;
                    }
                    Log.d("FileAdapter", "Thumbnail generated successfully: " + thumbPath);
                    // The bounds check avoids an out-of-range get after the list shrinks, and the
                    // identity comparison skips the update when a different object now sits at
                    // pos.
                    if (pos < mediaAdapter.items.size() && mediaAdapter.items.get(pos) == currentItem) {
                        // Set thumbnail path to FileItem
                        FileItem fileItem = (FileItem) currentItem;
                        fileItem.label = thumbPath;
                        fileItem.sortIndex = result.width;
                        fileItem.state = result.height;
                        // We load thumbnail in UI thread
                        videoViewHolder.itemView.post(new ThumbnailTask(mediaAdapter, videoViewHolder, pos, result, path));
                    }
                } catch (Exception e) {
                    // Exceptions from generation or the list check are only logged.
                    Log.e("FileAdapter", "Error generating thumbnail: " + e.getMessage());
                }
                return;
            }

            default: {
                // Update the existing ViewHolder
                MediaAdapter mediaAdapter = this.adapter;
                VideoViewHolder videoViewHolder = this.holder;
                // The view is updated only while getBindingAdapterPosition() still equals the position captured at
                // construction. Otherwise nothing changes.
                if (videoViewHolder.getBindingAdapterPosition() == this.position) {
                    ImageView imageView = videoViewHolder.thumbnail;
                    int width = imageView.getLayoutParams().width;
                    // Non-positive widths, such as MATCH_PARENT or WRAP_CONTENT, fall back to the
                    // measured width of itemView, then to 250dp. At density 3 that is 750px.
                    if (width <= 0) {
                        if (videoViewHolder.itemView.getWidth() > 0) {
                            width = videoViewHolder.itemView.getWidth();
                        } else {
                            width = (int) (250.0f * videoViewHolder.itemView.getResources().getDisplayMetrics().density);
                        }
                    }
                    ThumbnailResult thumbnail = (ThumbnailResult) this.item;
                    // Landscape example: 1920x1080 at width 750 gives a ratio of 0.5625 and a
                    // height of 421, while 3000x500 gives 125, raised to the 300px floor at
                    // density 3.
                    boolean isLandscape = thumbnail.width > thumbnail.height;
                    int height;
                    if (isLandscape) {
                        float ratio = (float) thumbnail.height / thumbnail.width;
                        int calculatedHeight = (int) (width * ratio);
                        int minHeight = (int) (100.0f * videoViewHolder.itemView.getResources().getDisplayMetrics().density);
                        height = Math.max(calculatedHeight, minHeight);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        // Portrait and square thumbnails get a 2:3 box, so width 750 gives height
                        // 1125, cropped to fill.
                        height = width * 3 / 2;
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    android.view.ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = height;
                    // Setting the layout params again makes the new height take effect on the next
                    // layout pass.
                    imageView.setLayoutParams(layoutParams);
                    // Loads the generated thumbnail file, not the video path.
                    mediaAdapter.loadImage(thumbnail.thumbnailPath, imageView, videoViewHolder);
                    Log.d("FileAdapter", "Updated thumbnail in existing view for: " + ((String) this.path));
                }
                return;
            }
        }
    }
}
