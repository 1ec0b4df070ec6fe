package com.google.android.material.datepicker;

import android.view.View;

import com.google.android.material.internal.CheckableImageButton;

/**
 * Stand-in for Material's MaterialDatePicker under its shortened name: D_3 = the confirm button,
 * g() = the date selector (h() = a complete selection), B = the input-mode toggle, n = input mode
 * (0 calendar, 1 text), k(toggle) = update the toggle's description, j() = show the picker for the mode.
 */
public class r_2 {
   public interface Selector {
      boolean h();
   }

   public View D_3;
   public CheckableImageButton B;
   public int n;
   public Selector selector;
   public CharSequence toggleDescription;
   public int shownMode = -1;

   public Selector g() {
      return selector;
   }

   public void k(CheckableImageButton toggle) {
      toggleDescription = toggle.isChecked() ? "Switch to calendar input mode" : "Switch to text input mode";
      toggle.setContentDescription(toggleDescription);
   }

   public void j() {
      shownMode = n;
   }
}
