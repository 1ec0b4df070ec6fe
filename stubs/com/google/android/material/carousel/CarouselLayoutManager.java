package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for Material's CarouselLayoutManager (only in Material 1.9+, not on this class path):
 * a layout manager whose o0() re-reads its keylines, which here means laying the children out again.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {
   @Override
   public RecyclerView.LayoutParams generateDefaultLayoutParams() {
      return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
   }

   /**
    * With no onLayoutChildren override, this layout pass places no children, unlike Material's
    * carousel.
    */
   public void o0() {
      requestLayout();
   }
}
