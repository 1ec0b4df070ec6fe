/*
 * Forwards a tap on a path bar segment to the PathView's listener, passing the segment's path.
 */
package picker;

import android.util.Log;
import android.view.View;

import com.hy.filepicker.view.PathView;

/**
 * Click on one segment of a PathView. Mode 0 is the storage-root segment, mode 1 any deeper one;
 * both hand the segment's path to the PathView's listener, if one is set.
 */
public final class PathSegmentClickListener implements View.OnClickListener {
    public final PathView pathView;
    public final String path;
    /**
     * The mode changes only the log message; both modes deliver the path the same way.
     */
    public final int mode;

    public PathSegmentClickListener(PathView pathView, String path, int mode) {
        this.pathView = pathView;
        this.path = path;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        Log.d("PathView", (mode == 0 ? "Root segment clicked: " : "Segment clicked: ") + path);
        // Read at click time, so a listener set after the segments were built still receives the
        // tap.
        FileCallback listener = pathView.pathClickListener;
        if (listener != null) {
            listener.onPathClick(path);
        }
    }
}
