package card;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Stand-in for cardview's CardViewDelegate: the card's background drawable, the card view and its shadow padding. */
public interface CardDelegate {
   Drawable getBackground();

   View getCardView();

   void setShadowPadding(int left, int top, int right, int bottom);
}
