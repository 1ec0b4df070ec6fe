/*
 * Lets the path bar's owner navigate when a segment is chosen.
 */
package picker;

/**
 * Told by PathView when a segment of the path bar is tapped, with that segment's full path.
 */
public interface FileCallback {
    void onPathClick(String path);
}
