package com.google.android.material.textfield;

import android.widget.AutoCompleteTextView;

/**
 * Stand-in for Material's DropdownMenuEndIconDelegate under its short name: h = the dropdown
 * field, m = popup state recorded as dirty, o = time of the last toggle (ms), t(checked) = set the
 * end icon's checked state (there is no icon here), u() = show the dropdown when hidden, hide it
 * when shown.
 */
public class h_2 {
   public AutoCompleteTextView h;
   public boolean m;
   public long o = Long.MAX_VALUE;

   public h_2(AutoCompleteTextView field) {
      this.h = field;
   }

   public void t(boolean checked) {
   }

   /**
    * Unlike Material's delegate, this never reads or updates o and m.
    */
   public void u() {
      if (h == null) {
         return;
      }
      if (h.isPopupShowing()) {
         h.dismissDropDown();
         t(false);
      } else {
         h.requestFocus();
         h.showDropDown();
         t(true);
      }
   }
}
