package com.google.android.material.textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * Stand-in for Material's PasswordToggleEndIconDelegate under its shortened name: f = the password
 * field, q() = set the toggle icon's checked state from whether the text is shown.
 */
public class t_2 {
   public EditText f;
   public boolean endIconChecked;

   public t_2(EditText field) {
      this.f = field;
   }

   public void q() {
      endIconChecked = f != null && !(f.getTransformationMethod() instanceof PasswordTransformationMethod);
   }
}
