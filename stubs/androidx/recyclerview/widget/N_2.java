package androidx.recyclerview.widget;

import android.view.View;

/** Stand-in for RecyclerView.LayoutManager's members under short names: o = width, C() = paddingRight, F() = paddingLeft, u(i) = child i. */
public abstract class N_2 extends RecyclerView.LayoutManager {
   public int getO() {
      return getWidth();
   }

   public int C() {
      return getPaddingRight();
   }

   public int F() {
      return getPaddingLeft();
   }

   public View u(int index) {
      return getChildAt(index);
   }
}
