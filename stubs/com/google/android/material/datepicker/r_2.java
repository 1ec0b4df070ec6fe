package com.google.android.material.datepicker;

import android.view.View;

import com.google.android.material.R;
import com.google.android.material.internal.CheckableImageButton;

/**
 * Stand-in for Material's MaterialDatePicker under its short name: D_3 = the confirm button,
 * g() = the date selector (h() = a complete selection), B = the input-mode toggle, n = input mode
 * (0 calendar, 1 text), k(toggle) = update the toggle's description, j() = show the picker for the
 * mode (there is no calendar or text view to swap in here).
 */
public class r_2 {
   public interface Selector {
      boolean h();
   }

   public View D_3;
   public CheckableImageButton B;
   public int n;
   public Selector selector;

   public Selector g() {
      return selector;
   }

   public void k(CheckableImageButton toggle) {
      toggle.setContentDescription(toggle.getContext().getString(toggle.isChecked()
            ? R.string.mtrl_picker_toggle_to_calendar_input_mode : R.string.mtrl_picker_toggle_to_text_input_mode));
   }

   public void j() {
   }
}
