package gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Glide's GifDrawable: an animated drawable whose state holds the frame loader; it
 * draws the loader's current first frame, and isRecycled is set once its resources were given back.
 */
public class AnimatedDrawable extends Drawable implements Animatable {
   /** The drawable's constant state: the loader that decodes its frames. */
   public static final class State {
      public final Object frameLoader;

      public State(Object frameLoader) {
         this.frameLoader = frameLoader;
      }
   }

   public final State state;
   public boolean isRecycled;

   public AnimatedDrawable(FrameLoader frameLoader) {
      this.state = new State(frameLoader);
   }

   @Override
   public void start() {
      ((FrameLoader) state.frameLoader).isRunning = true;
      invalidateSelf();
   }

   @Override
   public void stop() {
      ((FrameLoader) state.frameLoader).isRunning = false;
   }

   @Override
   public boolean isRunning() {
      return ((FrameLoader) state.frameLoader).isRunning;
   }

   @Override
   public void draw(Canvas canvas) {
      FrameLoader loader = (FrameLoader) state.frameLoader;
      if (!isRecycled && loader.firstFrame != null) {
         canvas.drawBitmap(loader.firstFrame, null, getBounds(), null);
      }
   }

   /**
    * Alpha is ignored here; GifDrawable applies it to its paint.
    */
   @Override
   public void setAlpha(int alpha) {
   }

   @Override
   public void setColorFilter(ColorFilter colorFilter) {
   }

   @Override
   public int getOpacity() {
      return PixelFormat.TRANSPARENT;
   }
}
