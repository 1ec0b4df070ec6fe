package com.google.android.material.textfield;

import android.widget.EditText;

/**
 * Stand-in for Material's PasswordToggleEndIconDelegate under its short name: f = the password
 * field, q() = set the toggle icon's checked state from whether the text is shown (there is no
 * icon here).
 */
public class t_2 {
   public EditText f;

   public t_2(EditText field) {
      this.f = field;
   }

   public void q() {
   }
}
