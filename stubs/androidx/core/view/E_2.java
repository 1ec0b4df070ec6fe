package androidx.core.view;

import android.view.View;

/** Stand-in for androidx.core's SoftwareKeyboardControllerCompat.Impl30 under its short name: the same view holder as the Impl20 one. */
public class E_2 extends s0.l_2 {
   public E_2(View view, int flags) {
      super(view, flags);
   }
}
