package s0;

import android.view.View;

/** Stand-in for androidx.core's SoftwareKeyboardControllerCompat.Impl20 under its short name: c = the view whose keyboard it controls. */
public class l_2 {
   public View c;

   public l_2(View view, int flags) {
      this.c = view;
   }
}
