package app.animation;

import android.graphics.Path;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/** Stand-in for the interpolator factory Material's MotionUtils calls (short name): both build androidx.core PathInterpolators. */
public final class InterpolatorFactory {
   private InterpolatorFactory() {
   }

   public static Interpolator createCubicBezier(float x1, float y1, float x2, float y2) {
      return PathInterpolatorCompat.create(x1, y1, x2, y2);
   }

   public static Interpolator createFromPath(Path path) {
      return PathInterpolatorCompat.create(path);
   }
}
