package shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for cardview's RoundRectDrawable: a filled rounded rectangle. padding is the shadow
 * size; with insetForPadding the drawn rectangle is inset by it, with insetForRadius also by the
 * part of the corner radius that would overlap the content.
 */
public class RoundRectDrawable extends Drawable {
   public float radius;
   public float padding;
   public boolean insetForPadding;
   public boolean insetForRadius = true;
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
   private final RectF boundsF = new RectF();
   private final Rect boundsI = new Rect();

   public RoundRectDrawable(int color, float radius) {
      this.radius = radius;
      paint.setColor(color);
   }

   /** Recomputes the drawn rectangle from the given bounds, or from the current ones when null. */
   public void updateBounds(Rect bounds) {
      if (bounds == null) {
         bounds = getBounds();
      }
      boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
      boundsI.set(bounds);
      if (insetForPadding) {
         float vInset = ShadowPaddings.verticalPadding(padding, radius, insetForRadius);
         float hInset = ShadowPaddings.horizontalPadding(padding, radius, insetForRadius);
         boundsI.inset((int) Math.ceil(hInset), (int) Math.ceil(vInset));
         boundsF.set(boundsI);
      }
   }

   @Override
   protected void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      updateBounds(bounds);
   }

   @Override
   public void draw(Canvas canvas) {
      canvas.drawRoundRect(boundsF, radius, radius, paint);
   }

   @Override
   public void setAlpha(int alpha) {
      paint.setAlpha(alpha);
   }

   @Override
   public void setColorFilter(ColorFilter colorFilter) {
      paint.setColorFilter(colorFilter);
   }

   @Override
   public int getOpacity() {
      return PixelFormat.TRANSLUCENT;
   }
}
