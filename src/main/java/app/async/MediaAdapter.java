/*
 * Shows search or browse results in a staggered grid that can begin with one native ad, followed
 * by folder, video and other file rows. setItems rebuilds the list and puts the current ad first.
 * Binding fills each row by its type code. A video row that has no thumbnail path gets a
 * ThumbnailTask, queued either from onBindViewHolder through loadMediaThumb or from
 * onViewAttachedToWindow. A per-view tag flag is set false before each submission, which stops the
 * two entry points from queueing the same row twice until the row is bound again. Videos that
 * already have a path go through loadImage, and all of this work shares one single-thread
 * executor.
 */
package app.async;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.callbacks.ClickListener;
import app.mediapaths.MediaPathDbHelper;
import media.thumbnail.ThumbnailGenerator;
import files.browser.FileItem;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adapter over a mixed list of native ads and FileItem rows. Type codes are 0 folder, 1
 * video, 2 any other file and 3 ad, and getItemViewType, onCreateViewHolder, onBindViewHolder and onViewAttachedToWindow all branch on them.
 */
public final class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds NativeAd and FileItem entries side by side. Any other object gets type 2 from getItemViewType
     * but binds nothing in onBindViewHolder.
     */
    public final ArrayList items = new ArrayList<>();
    public final ThumbnailGenerator thumbnailGenerator;
    /**
     * A single worker thread, so the tasks from loadImage, loadMediaThumb and
     * onViewAttachedToWindow run one at a time, in the order they were submitted.
     */
    public final ExecutorService executor;
    public final AppCompatActivity activity;
    public final MediaPathDbHelper repository;
    /**
     * The native ad shown above the results while there are any (AdMobManager).
     */
    public NativeAd nativeAd;

    public MediaAdapter(AppCompatActivity context, ItemActionListener clickListener) {
        // The listener must also be an AppCompatActivity, or this cast throws ClassCastException. The context
        // argument is used only for the repository and thumbnailGenerator.
        this.activity = (AppCompatActivity) clickListener;
        this.executor = Executors.newSingleThreadExecutor();
        this.repository = MediaPathDbHelper.getInstance(context);
        this.thumbnailGenerator = ThumbnailGenerator.getInstance(context);
    }

    /**
     * Copies the given list into items, so later changes to the caller's list do not reach the
     * adapter. With an ad set, three files become four rows with the ad at position 0. An empty
     * list shows no ad at all, so the item count is 0.
     */
    public final void setItems(final List list) {
        items.clear();
        items.addAll(list);
        if (nativeAd != null && !items.isEmpty()) {
            items.add(0, nativeAd);
        }
        // Rebinds every visible row, which also resets the retrieval tag of each video row that
        // has no thumbnail path.
        notifyDataSetChanged();
    }

    /**
     * A newly loaded ad takes the place of the one shown before; setItems puts it first.
     */
    public final void showNativeAd(NativeAd ad) {
        // The old ad has to be removed first, because items is copied below; otherwise the old ad
        // would stay among the rows behind the new first one.
        items.remove(nativeAd);
        nativeAd = ad;
        // A copy is passed because setItems clears items before addAll; passing items itself would
        // empty the source before anything is added back.
        setItems(new ArrayList(items));
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof NativeAd) return 3;
        if (item instanceof FileItem) {
            FileItem localMediaItem = (FileItem) item;
            // The directory check comes before isVideo, so a folder gets type 0 even if its name
            // looks like a video.
            if (localMediaItem.isDirectory) return 0;
            if (localMediaItem.isVideo()) return 1;
        }
        return 2;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each branch inflates the row for its type and stores its child views in the holder, so
        // onBindViewHolder only sets values.
        if (viewType == 0) {
            View itemView = inflater.inflate(2131492944, parent, false);
            FileViewHolder holder = new FileViewHolder(itemView);
            holder.thumbnail = itemView.findViewById(2131296535);
            holder.title = itemView.findViewById(2131296536);
            holder.keyObject = itemView.findViewById(2131296534);
            return holder;
        } else if (viewType == 1) {
            View itemView = inflater.inflate(2131493042, parent, false);
            // New video rows start eligible for thumbnail retrieval, which onViewAttachedToWindow
            // reads from this tag.
            itemView.setTag(2131296887, true);
            VideoViewHolder holder = new VideoViewHolder(itemView);
            holder.thumbnail = itemView.findViewById(2131296968);
            holder.title = itemView.findViewById(2131296967);
            holder.keyObject = itemView.findViewById(2131296966);
            return holder;
        } else if (viewType == 3) {
            View itemView = inflater.inflate(2131493002, parent, false);
            NativeAdViewHolder holder = new NativeAdViewHolder(itemView);
            // The inflated root is cast directly, so it must be a NativeAdView, or creation throws
            // ClassCastException.
            holder.adView = (NativeAdView) itemView;
            holder.headline = itemView.findViewById(2131296335);
            holder.body = itemView.findViewById(2131296333);
            holder.callToAction = itemView.findViewById(2131296334);
            holder.icon = itemView.findViewById(2131296331);
            holder.rating = itemView.findViewById(2131296337);
            holder.price = itemView.findViewById(2131296336);
            holder.store = itemView.findViewById(2131296338);
            holder.adBadge = itemView.findViewById(2131296332);
            return holder;
        } else {
            // Covers type 2 and any other code that getItemViewType might return.
            View itemView = inflater.inflate(2131492937, parent, false);
            ThumbnailViewHolder holder = new ThumbnailViewHolder(itemView);
            holder.thumbnail = itemView.findViewById(2131296501);
            holder.title = itemView.findViewById(2131296502);
            holder.keyObject = itemView.findViewById(2131296500);
            return holder;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // An item that is neither a NativeAd nor a FileItem falls through both branches, so its
        // holder keeps whatever it showed before.
        Object item = items.get(i);

        if (item instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) item;
            NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
            // Each asset view is registered and shown only when its asset is present, so a
            // recycled row hides what an earlier ad left. setNativeAd comes last, after all
            // registrations.
            if (nativeAd.getHeadline() != null) {
                adHolder.headline.setText(nativeAd.getHeadline());
                adHolder.adView.setHeadlineView(adHolder.headline);
                adHolder.headline.setVisibility(View.VISIBLE);
            } else {
                adHolder.headline.setVisibility(View.GONE);
            }
            if (nativeAd.getBody() != null) {
                adHolder.body.setText(nativeAd.getBody());
                adHolder.adView.setBodyView(adHolder.body);
                adHolder.body.setVisibility(View.VISIBLE);
            } else {
                adHolder.body.setVisibility(View.GONE);
            }
            if (nativeAd.getCallToAction() != null) {
                adHolder.callToAction.setText(nativeAd.getCallToAction());
                adHolder.adView.setCallToActionView(adHolder.callToAction);
                adHolder.callToAction.setVisibility(View.VISIBLE);
            } else {
                adHolder.callToAction.setVisibility(View.GONE);
            }
            if (nativeAd.getIcon() != null) {
                adHolder.icon.setImageDrawable(nativeAd.getIcon().getDrawable());
                adHolder.adView.setIconView(adHolder.icon);
                adHolder.icon.setVisibility(View.VISIBLE);
            } else {
                adHolder.icon.setVisibility(View.GONE);
            }
            if (nativeAd.getStarRating() != null) {
                adHolder.rating.setRating(nativeAd.getStarRating().floatValue());
                adHolder.adView.setStarRatingView(adHolder.rating);
                adHolder.rating.setVisibility(0);
            } else {
                adHolder.rating.setVisibility(8);
            }
            if (nativeAd.getPrice() != null) {
                adHolder.price.setText(nativeAd.getPrice());
                adHolder.adView.setPriceView(adHolder.price);
                adHolder.price.setVisibility(0);
            } else {
                adHolder.price.setVisibility(8);
            }
            if (nativeAd.getStore() != null) {
                adHolder.store.setText(nativeAd.getStore());
                adHolder.adView.setStoreView(adHolder.store);
                adHolder.store.setVisibility(0);
            } else {
                adHolder.store.setVisibility(8);
            }
            adHolder.adBadge.setText("广告");
            adHolder.adView.setNativeAd(nativeAd);

        } else if (item instanceof FileItem) {
            FileItem localMedia = (FileItem) item;
            // Branches on the holder's own type instead of recomputing it, so each cast below
            // matches the holder class that onCreateViewHolder made for that type.
            int viewType = holder.getItemViewType();

            if (viewType == 0) {
                FileViewHolder folderHolder = (FileViewHolder) holder;
                folderHolder.title.setText(localMedia.name);
                folderHolder.keyObject.setText(localMedia.getSummary());
                folderHolder.thumbnail.setImageResource(2131689472);
            } else if (viewType == 1) {
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                videoHolder.title.setText(localMedia.name);
                videoHolder.keyObject.setText(localMedia.getSummary());
                // The label field is used as the thumbnail image path; it is passed to loadImage
                // below, and an empty value counts as no thumbnail.
                String localImagePath = localMedia.label;
                boolean hasLocalThumbnail = localImagePath != null && !localImagePath.isEmpty();

                ImageView thumbnail = videoHolder.thumbnail;
                View itemView = videoHolder.itemView;

                // 1. 尝试加载本地缩略图
                if (hasLocalThumbnail) {
                    // 根据元数据中的宽 (sortIndex) 和高 (state) 调整缩略图高度
                    if (localMedia.sortIndex > 0 && localMedia.state > 0 && localMedia.sortIndex > 0 && localMedia.state > 0) {
                        // The width is taken from the first usable source: an explicit layout
                        // width, then the measured row width, then an estimate of 250dp (750 px at
                        // density 3.0).
                        int screenWidth;
                        if (thumbnail.getLayoutParams().width > 0) {
                            screenWidth = thumbnail.getLayoutParams().width;
                        } else if (itemView.getWidth() > 0) {
                            screenWidth = itemView.getWidth();
                        } else {
                            // 尚未测量时按 250dp 估算宽度
                            int assumedDpWidth = 250;
                            screenWidth = (int) (itemView.getResources().getDisplayMetrics().density * assumedDpWidth);
                        }

                        int imageHeight;
                        if (localMedia.sortIndex > localMedia.state) { // 横向 (宽 > 高)：按原始比例，最小 100dp
                            int originalWidth = localMedia.sortIndex;
                            int originalHeight = localMedia.state;
                            // Worked example: with width 750 px, a 1920x1080 video gives 750 *
                            // 1080/1920 = 421 px, which is above the 300 px floor (100dp at
                            // density 3.0), so the height is 421.
                            imageHeight = Math.max((int) (screenWidth * ((float) originalHeight / originalWidth)),
                                    (int) (itemView.getResources().getDisplayMetrics().density * 100.0f));
                        } else { // 纵向：固定 2:3 比例
                            // The multiplication comes before the division, so 750 px gives 1125
                            // instead of losing precision to 3/2 truncating to 1.
                            imageHeight = screenWidth * 3 / 2;
                        }

                        // The params object is changed and then set back, so the view requests a
                        // new layout at the new height.
                        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                        params.height = imageHeight;
                        thumbnail.setLayoutParams(params);

                        if (localMedia.sortIndex > localMedia.state) { // 横向
                            // FIT_XY fills a box already sized to the video's ratio; when the
                            // 100dp floor raises the height, the image is stretched vertically.
                            thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }

                    loadImage(localMedia.label, thumbnail, videoHolder);

                } else {
                    // 2. 没有本地缩略图，使用默认图标
                    int imageResource = android.R.drawable.ic_media_play;
                    thumbnail.setImageResource(imageResource);
                    // A recycled holder may still carry false from an earlier submission, so the
                    // flag is reset before loadMediaThumb. If loadMediaThumb then returns early on
                    // position -1, the flag stays true and attaching the row queues the task
                    // instead.
                    itemView.setTag(2131296887, true);
                    // 3. 提交后台任务
                    loadMediaThumb(localMedia, videoHolder);
                }
            } else {
                ThumbnailViewHolder fileHolder = (ThumbnailViewHolder) holder;
                fileHolder.title.setText(localMedia.name);
                fileHolder.keyObject.setText(localMedia.getSummary());
                // 按扩展名选择图标：音频、图片、文档、其他
                String lowerName = localMedia.name.toLowerCase();
                int iconResource;
                if (lowerName.endsWith(".mp3") || lowerName.endsWith(".wav") || lowerName.endsWith(".ogg")
                        || lowerName.endsWith(".flac") || lowerName.endsWith(".aac") || lowerName.endsWith(".m4a")
                        || lowerName.endsWith(".wma") || lowerName.endsWith(".opus") || lowerName.endsWith(".ape")
                        || lowerName.endsWith(".ac3") || lowerName.endsWith(".dts")) {
                    iconResource = 2131230896;
                } else if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg") || lowerName.endsWith(".png")
                        || lowerName.endsWith(".gif")) {
                    iconResource = android.R.drawable.ic_menu_gallery;
                } else if (lowerName.endsWith(".pdf") || lowerName.endsWith(".txt") || lowerName.endsWith(".doc")
                        || lowerName.endsWith(".docx")) {
                    iconResource = android.R.drawable.ic_menu_edit;
                } else {
                    iconResource = android.R.drawable.ic_menu_report_image;
                }
                fileHolder.thumbnail.setImageResource(iconResource);
            }

            // Every FileItem row gets both click and long-click listeners; ad rows get none.
            ClickListener clickListener = new ClickListener(this, localMedia, 2);
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, localMedia));
        }
    }

    /**
     * Every type except 1 sets fullSpan on StaggeredGridLayoutManager.LayoutParams. Any new type code needs a decision here.
     */
    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Span changes apply only under StaggeredGridLayoutManager; with other layout managers
        // this step is skipped and the retrieval logic below still runs.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams staggeredParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            boolean shouldSpanFullRow = false;
            int viewType = holder.getItemViewType();
            if (viewType == 0 || viewType == 3 || viewType == 2) {
                shouldSpanFullRow = true;
            }
            staggeredParams.setFullSpan(shouldSpanFullRow);
        }
        if (holder.getItemViewType() == 1) {
            int position = holder.getBindingAdapterPosition();
            // A holder that no longer belongs to a valid adapter position is skipped.
            if (position == -1) {
                return;
            }
            FileItem localMedia = null;
            // The bounds check guards against items having shrunk since the row was bound.
            if (position >= 0 && position < items.size()) {
                Object item = items.get(position);
                if (item instanceof FileItem) {
                    localMedia = (FileItem) item;
                }
            }
            if (localMedia == null) {
                return;
            }
            Boolean mayRetrieve = (Boolean) itemView.getTag(2131296887);
            if (!localMedia.isVideo()) {
                return;
            }
            String localImagePath = localMedia.label;
            // 仅处理尚无缩略图路径的视频
            if (localImagePath == null || localImagePath.isEmpty()) {
                // A missing tag counts as eligible, so only an explicit false, set when a task was
                // submitted, blocks a second task.
                boolean needsRetrieval = (mayRetrieve == null || mayRetrieve.booleanValue());
                if (needsRetrieval) {
                    VideoViewHolder videoHolder = (VideoViewHolder) holder;
                    // The flag is cleared before submitting, so detaching and reattaching the row
                    // does not queue another task until a rebind resets it.
                    itemView.setTag(2131296887, false);
                    ThumbnailTask task = new ThumbnailTask(this, localMedia, videoHolder, holder, position);
                    executor.submit(task);
                }
            }
        }
    }

    public final void loadMediaThumb(FileItem mediaItem, VideoViewHolder holder) {
        // Non-videos and videos that already have a thumbnail path return without queueing
        // anything, leaving the flag at the value onBindViewHolder set.
        if (!mediaItem.isVideo()) {
            return;
        }
        String localImagePath = mediaItem.label;
        if (localImagePath != null && !localImagePath.isEmpty()) {
            return;
        }
        // 底层文件的绝对路径
        String path = mediaItem.file.getAbsolutePath();
        // Position -1 returns before the flag is cleared; onViewAttachedToWindow can then still
        // submit the task.
        int position = holder.getBindingAdapterPosition();
        if (position == -1) {
            return;
        }
        // Marks the view before submitting, so onViewAttachedToWindow will not submit a second task for it.
        holder.itemView.setTag(2131296887, false);
        ThumbnailTask task = new ThumbnailTask(this, path, position, mediaItem, holder);
        executor.submit(task);
    }

    public final void loadImage(final String imagePath, ImageView imageView, final RecyclerView.ViewHolder holder) {
        // A missing path sets the play icon immediately on the calling thread; only real paths go
        // to the executor.
        if (imagePath == null || imagePath.isEmpty()) {
            imageView.setImageResource(android.R.drawable.ic_media_play);
            return;
        }
        ThumbnailAndAlipayTask task = new ThumbnailAndAlipayTask(this, imagePath, imageView, holder, 0);
        executor.submit(task);
    }

    @Override
    public final int getItemCount() {
        // The count includes the ad row, so with an ad present it is one more than the number of
        // files passed to setItems.
        return items.size();
    }
}
