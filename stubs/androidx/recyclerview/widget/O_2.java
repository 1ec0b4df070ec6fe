package androidx.recyclerview.widget;

import android.graphics.Rect;

/** Stand-in for RecyclerView.LayoutParams under its short name: b = the decoration insets around the item. */
public class O_2 extends RecyclerView.LayoutParams {
   public final Rect b = new Rect();

   public O_2(int width, int height) {
      super(width, height);
   }
}
