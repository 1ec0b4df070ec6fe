package s0;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Stand-in for androidx.core's SoftwareKeyboardControllerCompat.Impl20 under its shortened name: c = the view whose keyboard it shows or hides. */
public class l_2 {
   public View c;
   public final int flags;

   public l_2(View view, int flags) {
      this.c = view;
      this.flags = flags;
   }

   public void show() {
      InputMethodManager imm = (InputMethodManager) c.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
         c.requestFocus();
         imm.showSoftInput(c, 0);
      }
   }

   public void hide() {
      InputMethodManager imm = (InputMethodManager) c.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
         imm.hideSoftInputFromWindow(c.getWindowToken(), 0);
      }
   }
}
