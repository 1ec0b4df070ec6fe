package com.google.android.material.textfield;

import android.widget.EditText;

/**
 * Stand-in for Material's ClearTextEndIconDelegate under its short name: i = the edited field,
 * t(show) = show or hide the clear icon (there is no icon here), q() refreshes it from the field's
 * text.
 */
public class c_2 {
   public EditText i;

   public c_2(EditText editText) {
      this.i = editText;
   }

   public void t(boolean show) {
   }

   public void q() {
      t(i != null && i.hasFocus() && i.getText() != null && i.getText().length() > 0);
   }
}
