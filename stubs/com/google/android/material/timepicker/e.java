package com.google.android.material.timepicker;

import android.view.View;

/** Stand-in for a Material time-picker view under its short name; f() is its posted refresh: lay out and redraw. */
public class e {
   public final View view;

   public e(View view) {
      this.view = view;
   }

   public void f() {
      view.requestLayout();
      view.invalidate();
   }
}
