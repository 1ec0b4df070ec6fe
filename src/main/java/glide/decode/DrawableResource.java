/*
 * Wraps a Drawable as a Glide Resource and switches behaviour on kind. getSize, getResourceClass
 * and recycle treat kind 0 as a plain drawable and any other kind as an AnimatedDrawable backed by
 * a FrameLoader and a GifFrameDecoder. initialize prepares bitmaps for drawing, and getSize
 * estimates the bytes held. recycle returns the animation's frames, pending targets and decoder
 * buffers to their pools, and get hands out a fresh drawable from the constant state when there is
 * one.
 */
package glide.decode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import gif.AnimatedDrawable;
import gif.FrameLoader;

import gifdecoder.GifFrameDecoder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import util.Checks;

public final class DrawableResource implements Resource, Initializable {
    public final int kind;
    public final Drawable drawable;

    public DrawableResource(Drawable drawable, int kind) {
        this.kind = kind;
        Checks.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    private void noop() {}
    
    @Override
    public void initialize() {
        // Here only kind 1 skips the type test; kind 0 and every other kind check the drawable's
        // class first, so a drawable that is neither a BitmapDrawable nor an AnimatedDrawable is
        // left as is.
        switch (kind) {
            default: {
                Drawable current = drawable;
                // prepareToDraw lets Android ready the bitmap before its first draw; for an
                // animation only the first frame is prepared.
                if (current instanceof BitmapDrawable) {
                    ((BitmapDrawable) current).getBitmap().prepareToDraw();
                } else if (current instanceof AnimatedDrawable) {
                    ((FrameLoader) ((AnimatedDrawable) current).state.frameLoader)
                            .firstFrame.prepareToDraw();
                }
                return;
            }
            // Kind 1 requires an AnimatedDrawable; the unchecked cast fails for any other
            // drawable.
            case 1: {
                ((FrameLoader) ((AnimatedDrawable) drawable).state.frameLoader)
                        .firstFrame.prepareToDraw();
                return;
            }
        }
    }
    
    @Override
    public final int getSize() {
        switch (kind) {
            case 0: {
                Drawable current = drawable;
                // Estimates 4 bytes per pixel, so 100 x 50 gives 20000. Intrinsic sizes of -1 mean
                // none, and Math.max raises a zero or negative product to 1.
                return Math.max(1, current.getIntrinsicWidth()
                        * current.getIntrinsicHeight() * 4);
            }
            default: {
                FrameLoader delegate = (FrameLoader) ((AnimatedDrawable) drawable).state.frameLoader;
                GifFrameDecoder decoder = delegate.decoder;
                // Adds the remaining raw bytes, mainPixels at one unit per element, mainScratch at
                // four per element, and the first frame size. For example, limit 1000, 400 pixels,
                // 100 scratch entries and a 2000 first frame give 1000 + 400 + 400 + 2000 = 3800.
                int bufferSize = decoder.rawData.limit() + decoder.mainPixels.length;
                return bufferSize + decoder.mainScratch.length * 4 + delegate.firstFrameSize;
            }
        }
    }
    
    @Override
    public final Class getResourceClass() {
        switch (kind) {
            case 0: {
                // Plain kinds report the drawable's runtime class; animated kinds always report
                // AnimatedDrawable.
                return drawable.getClass();
            }
            default: {
                return AnimatedDrawable.class;
            }
        }
    }
    
    @Override
    public final void recycle() {
        switch (kind) {
            case 0: {
                /* no-op */
                break;
            }
            default: {
                // Order: stop the animation and flag it recycled, drop the frame callbacks and
                // pool the first frame. Then pass each non-null current, next and pending target
                // to requestManager.i, nulling each field after its release.
                AnimatedDrawable animation = (AnimatedDrawable) drawable;
                animation.stop();
                animation.isRecycled = true;
                FrameLoader delegate = (FrameLoader) animation.state.frameLoader;
                delegate.callbacks.clear();
                if (delegate.firstFrame != null) {
                    delegate.bitmapPool.put(delegate.firstFrame);
                    delegate.firstFrame = null;
                }
                delegate.isRunning = false;
                if (delegate.current != null) {
                    delegate.requestManager.i(delegate.current);
                    delegate.current = null;
                }
                if (delegate.next != null) {
                    delegate.requestManager.i(delegate.next);
                    delegate.next = null;
                }
                if (delegate.pendingTarget != null) {
                    delegate.requestManager.i(delegate.pendingTarget);
                    delegate.pendingTarget = null;
                }
                // Pixel, scratch and block arrays go back to the provider's array pool only when
                // that pool exists. The previous image goes to the bitmap pool, and the header,
                // raw data and transparency state are dropped.
                GifFrameDecoder decoder = delegate.decoder;
                decoder.header = null;
                if (decoder.mainPixels != null) {
                    ArrayPool arrayPool = (ArrayPool) decoder.bitmapProvider.arrayPool;
                    if (arrayPool != null) {
                        arrayPool.put(decoder.mainPixels);
                    }
                }
                if (decoder.mainScratch != null) {
                    ArrayPool arrayPool = (ArrayPool) decoder.bitmapProvider.arrayPool;
                    if (arrayPool != null) {
                        arrayPool.put(decoder.mainScratch);
                    }
                }
                if (decoder.previousImage != null) {
                    ((BitmapPool) decoder.bitmapProvider.primary).put(decoder.previousImage);
                }
                decoder.previousImage = null;
                decoder.rawData = null;
                decoder.firstFrameTransparent = null;
                if (decoder.block != null) {
                    ArrayPool arrayPool = (ArrayPool) decoder.bitmapProvider.arrayPool;
                    if (arrayPool != null) {
                        arrayPool.put(decoder.block);
                    }
                }
                // isCleared is set last, after every release above has run.
                delegate.isCleared = true;
                return;
            }
        }
    }
    
    @Override
    public final Object get() {
        // With a constant state each call yields a new drawable instance, so per-instance state
        // such as bounds is not shared between callers; otherwise the wrapped drawable itself is
        // returned.
        Drawable.ConstantState constantState = drawable.getConstantState();
        return constantState != null ? constantState.newDrawable() : drawable;
    }
}
