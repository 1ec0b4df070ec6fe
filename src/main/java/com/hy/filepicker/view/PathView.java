/*
 * Shows a folder path as a row of tappable breadcrumb labels that scrolls sideways. setPath turns
 * a path into pathSegments, a list of absolute folder paths that begins with the external storage
 * root. It then clears the container and inflates one item_path_segment view per entry, styling
 * the entry equal to currentPath as active and giving each label a PathSegmentClickListener with
 * that segment's path. basePath keeps the deepest path seen, so moving up to a parent folder keeps
 * the deeper breadcrumbs on screen. PathViewRunnable tasks are posted after layout changes and
 * after each rebuild, so they run once the new views are laid out.
 */
package com.hy.filepicker.view;

import picker.FileCallback;
import picker.PathSegmentClickListener;
import picker.PathViewRunnable;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.video.R;

import java.util.ArrayList;

public class PathView extends HorizontalScrollView {

    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * Kept so setPath can inflate segment views later.
     */
    public final Context context;
    public final LinearLayout container;
    /**
     * Read only while setPath builds views; changing them through the setters restyles nothing
     * until setPath runs again.
     */
    public int activeColor, inactiveColor;
    public FileCallback pathClickListener;
    /**
     * The path given to the last accepted setPath call; the segment string equal to it is drawn as
     * active.
     */
    public String currentPath = "";
    /**
     * Path the segments are built from; empty until the first setPath. It can be longer than
     * currentPath after the user moves to a parent folder.
     */
    public String basePath = "";
    /**
     * One absolute path per breadcrumb, in the same order as the child views in container; cleared
     * and refilled by every setPath.
     */
    public final java.util.ArrayList<String> pathSegments = new ArrayList<>();

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        // 设置滚动行为
        setHorizontalScrollBarEnabled(true);
        setOverScrollMode(OVER_SCROLL_NEVER);
        
        // 获取基础颜色
        TypedValue typedValue = new TypedValue();
        // Default colors come from the active theme's primary and secondary text attributes until
        // the setters override them.
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        activeColor = typedValue.data;
        context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
        inactiveColor = typedValue.data;
        
        // HorizontalScrollView accepts only one direct child, so every segment view goes into this
        // single horizontal row.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the view, which is what makes it scroll.
        container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(container);
        
        // 设置水平滚动条
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setScrollbarFadingEnabled(true);
        // The scrollbar fades 1000 ms after scrolling stops.
        setScrollBarDefaultDelayBeforeFade(1000);
    }
    
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when size or position changed; posting defers the task until this layout pass
        // has finished.
        if (changed) {
            post(new PathViewRunnable(this, 1));
        }
    }

    public void setActiveColor(int color) {
        this.activeColor = color;
    }

    public void setInactiveColor(int color) {
        this.inactiveColor = color;
    }

    public void setOnPathClickListener(FileCallback listener) {
        this.pathClickListener = listener;
    }

    public void setPath(String path) {
        // Null or empty paths are ignored, leaving the current breadcrumbs unchanged.
        if (path == null || path.isEmpty()) return;
        
        // 更新 currentPath
        currentPath = path;
        
        // 确定是否添加新的路径段 (对于从不同路径切换的情况)
        boolean shouldAddNewSegments = true;
        
        // Decides whether path replaces basePath. It does when basePath is empty, when path lies
        // below or beside basePath, or when the two are unrelated. It does not when path equals
        // basePath or is an ancestor folder of it. For example, with basePath
        // /storage/emulated/0/Movies/2020, setPath(/storage/emulated/0/Movies) finds '/' right
        // after the shared prefix, so basePath stays and the 2020 crumb remains visible.
        if (!basePath.isEmpty() && 
            !basePath.startsWith(path) && 
            !path.startsWith(basePath)) {
            // 不同的基础路径，需要重置
            shouldAddNewSegments = true;
        } else if (!basePath.isEmpty() && basePath.startsWith(path)) {
            // 如果新路径是旧路径的前缀，这表示用户导航到父目录
            // 在这种情况下，不应添加新段
            shouldAddNewSegments = basePath.length() != path.length() && 
                                  (basePath.length() <= path.length() || 
                                   basePath.charAt(path.length()) != '/');
        } else if (!basePath.isEmpty() && path.startsWith(basePath)) {
            shouldAddNewSegments = true;
        }
        
        // 如果需要，更新基础路径
        if (shouldAddNewSegments) {
            basePath = path;
        }
        
        // Segments are always rebuilt from scratch.
        pathSegments.clear();

        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        
        // 创建路径段列表
        String displayPath = basePath.isEmpty() ? currentPath : basePath;
        
        // 特殊处理根目录路径
        if (displayPath.equals("/") || displayPath.equals(storagePath)) {
            // A bare root, or the storage root itself, gives a single crumb.
            pathSegments.add(storagePath);
        } else {
            // 处理不同类型的存储路径
            String[] storagePrefixes = {"/storage/emulated/0", storagePath, "/sdcard"};
            
            // The first matching prefix wins and the loop stops, so "/storage/emulated/0" is tried
            // before the other two. A prefix matches only as whole folders, and only the leading
            // one is cut, so "/sdcard2" or a deeper "/sdcard" stays in the path.
            for (String prefix : storagePrefixes) {
                if (displayPath.equals(prefix) || displayPath.startsWith(prefix + "/")) {
                    // 标准化存储路径为应用内部使用的路径
                    displayPath = displayPath.substring(prefix.length());
                    if (displayPath.isEmpty()) {
                        displayPath = "/";
                    } else if (!displayPath.startsWith("/")) {
                        displayPath = "/" + displayPath;
                    }
                    break;
                }
            }
            
            if (displayPath.equals("/")) {
                pathSegments.add(storagePath);
            } else {
                // Each non-empty part is appended to storagePath, so every segment is an absolute
                // path under the storage root. For /Movies/2020 the list becomes [storagePath,
                // storagePath/Movies, storagePath/Movies/2020]. The empty leading part from split
                // and the empty parts from doubled slashes are skipped.
                String[] segments = displayPath.split("/");
                // 总是添加存储根路径作为第一个段
                pathSegments.add(storagePath);
                
                // 构建路径段
                StringBuilder currentSegmentPath = new StringBuilder(storagePath);
                for (String segment : segments) {
                    if (!segment.isEmpty()) {
                        currentSegmentPath.append("/").append(segment);
                        pathSegments.add(currentSegmentPath.toString());
                    }
                }
            }
        }

        // 重新绘制路径段视图
        container.removeAllViews();
        
        // 查找当前活动段的索引
        int currentPathIndex = -1;
        // Uses an exact string match. If no segment equals currentPath, the index stays -1 and no
        // crumb is styled as active.
        for (int i = 0; i < pathSegments.size(); i++) {
            if (pathSegments.get(i).equals(currentPath)) {
                currentPathIndex = i;
                break;
            }
        }
        
        for (int i = 0; i < pathSegments.size(); i++) {
            String segment = pathSegments.get(i);
            
            // 根目录和存储根路径显示为 sdcard
            if (segment.equals("/") || segment.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_path_segment, container, false);
                TextView segmentText = itemView.findViewById(R.id.path_segment_text);
                TextView separator = itemView.findViewById(R.id.separator_view);
                
                boolean isCurrentSegment = i == currentPathIndex;
                
                // 应用样式
                if (isCurrentSegment) {
                    segmentText.setTextColor(activeColor);
                    segmentText.setBackgroundResource(R.drawable.path_segment_bg);
                    segmentText.setTypeface(Typeface.DEFAULT_BOLD);
                    // OR adds, and AND-NOT removes, only the underline bit, keeping the label's
                    // other paint flags.
                    segmentText.setPaintFlags(segmentText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    segmentText.setTextColor(inactiveColor);
                    segmentText.setBackground(null);
                    segmentText.setTypeface(Typeface.DEFAULT);
                    segmentText.setPaintFlags(segmentText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                }
                
                String displayName = "sdcard";
                segmentText.setText(displayName);
                
                segmentText.setOnClickListener(new PathSegmentClickListener(this, rootPath, 0));
                
                // The last crumb gets no trailing separator; the null check allows a layout
                // without a separator view.
                if (i == pathSegments.size() - 1 && separator != null) {
                    separator.setVisibility(View.GONE);
                }
                
                container.addView(itemView);
                // Skips the generic branch so the root crumb is not added twice.
                continue;
            }
            
            // 提取段名称
            String[] segmentParts = segment.split("/");
            // The label is the text after the last slash, e.g. storagePath/Movies/2020 shows 2020.
            String segmentName = segmentParts[segmentParts.length - 1];
            
            // 使用布局创建路径段项
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_path_segment, container, false);
            TextView segmentText = itemView.findViewById(R.id.path_segment_text);
            TextView separator = itemView.findViewById(R.id.separator_view);
            
            boolean isCurrentSegment = i == currentPathIndex;
            
            // 应用样式
            if (isCurrentSegment) {
                segmentText.setTextColor(activeColor);
                segmentText.setBackgroundResource(R.drawable.path_segment_bg);
                segmentText.setTypeface(Typeface.DEFAULT_BOLD);
                segmentText.setPaintFlags(segmentText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                segmentText.setTextColor(inactiveColor);
                segmentText.setBackground(null);
                segmentText.setTypeface(Typeface.DEFAULT);
                segmentText.setPaintFlags(segmentText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
            
            // Non-root crumbs pass their full segment path to the click listener with mode 1.
            segmentText.setText(segmentName);
            
            // 设置点击事件
            segmentText.setOnClickListener(new PathSegmentClickListener(this, segment, 1));
            
            // 最后一个段不显示分隔符
            if (i == pathSegments.size() - 1 && separator != null) {
                separator.setVisibility(View.GONE);
            }
            
            container.addView(itemView);
        }
        
        // Both tasks run after the new children are laid out, mode 1 before mode 0, because posted
        // runnables run in order.
        post(new PathViewRunnable(this, 1));
        post(new PathViewRunnable(this, 0));
    }
}
