/*
 * Adjusts a PathView's horizontal scroll after its segments were rebuilt, either to the far right
 * or onto the current segment.
 */
package picker;

import android.view.View;

import com.hy.filepicker.view.PathView;

/**
 * Scrolling of a PathView after its segments change. Mode 1 scrolls to the deepest segment (the
 * right end); mode 0 then brings the highlighted (current) segment into view when the bar still
 * shows deeper segments after it.
 */
public final class PathViewRunnable implements Runnable {
    public final PathView pathView;
    public final int mode;

    public PathViewRunnable(PathView pathView, int mode) {
        this.pathView = pathView;
        this.mode = mode;
    }

    @Override
    public void run() {
        PathView view = this.pathView;
        if (mode == 1) {
            view.fullScroll(View.FOCUS_RIGHT);
            return;
        }
        // The segment's index doubles as the child index in container; an index out of range
        // leaves the scroll alone.
        int index = view.pathSegments.indexOf(view.currentPath);
        if (index < 0 || index >= view.container.getChildCount()) {
            return;
        }
        View item = view.container.getChildAt(index);
        int left = item.getLeft();
        int right = item.getRight();
        // Only moves when the current segment is not fully visible already.
        if (left < view.getScrollX() || right > view.getScrollX() + view.getWidth()) {
            // Aligns the segment's right edge with the view's right edge, clamped at 0: with width
            // 500 and a segment spanning 600 to 800, the view scrolls to 300.
            view.scrollTo(Math.max(0, right - view.getWidth()), 0);
        }
    }
}
