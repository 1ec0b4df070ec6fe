package com.google.android.material.datepicker;

import java.text.DateFormat;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Stand-in for Material's DateFormatTextWatcher under its short name: a = the date field's
 * layout, c = the date format shown to the user, a() = the hook run after an invalid date was
 * reported (nothing more to do here).
 */
public class h_2 {
   public final TextInputLayout a;
   public final DateFormat c;

   public h_2(TextInputLayout layout, DateFormat format) {
      this.a = layout;
      this.c = format;
   }

   public void a() {
   }
}
