package com.google.android.material.sidesheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.widget.ViewDragHelper;

/**
 * Stand-in for Material's SideSheetBehavior (only in Material 1.8+, not on this class path): h = the
 * sheet state (2 = settling), i = the drag helper (f() = keep settling), s(state) = set the state.
 */
public class SideSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
   public int h = 5;
   public DragHelper i;

   /**
    * Only the field changes; Material's version also calls state callbacks and updates
    * accessibility actions.
    */
   public void s(int state) {
      h = state;
   }

   /** The drag helper with the short name of continueSettling(true). */
   public static final class DragHelper {
      public final ViewDragHelper helper;

      public DragHelper(ViewDragHelper helper) {
         this.helper = helper;
      }

      public boolean f() {
         return helper.continueSettling(true);
      }
   }
}
