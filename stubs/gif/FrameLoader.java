package gif;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.ArrayList;
import java.util.List;

import gifdecoder.GifFrameDecoder;

/**
 * Stand-in for Glide's GifFrameLoader: the decoder, the first frame (and its byte size), the frame
 * targets in flight (current, next, pending), the listeners, the bitmap pool frames go back to, and
 * the request manager that clears targets.
 */
public class FrameLoader {
   /** The request manager under its short name: i(target) = clear(target) (there is no request to clear here). */
   public static class Requests {
      public void i(Object target) {
      }
   }

   public final GifFrameDecoder decoder;
   public final BitmapPool bitmapPool;
   public final Requests requestManager;
   public final List<Object> callbacks = new ArrayList<>();
   public Bitmap firstFrame;
   public int firstFrameSize;
   public boolean isRunning;
   public boolean isCleared;
   public Object current;
   public Object next;
   public Object pendingTarget;

   public FrameLoader(GifFrameDecoder decoder, BitmapPool bitmapPool, Requests requestManager, Bitmap firstFrame) {
      this.decoder = decoder;
      this.bitmapPool = bitmapPool;
      this.requestManager = requestManager;
      this.firstFrame = firstFrame;
      this.firstFrameSize = firstFrame == null ? 0 : firstFrame.getAllocationByteCount();
   }
}
