package androidx.fragment.app;

import android.app.Activity;

/** Stand-in for the fragment library's menu-host callback under its short name: asks the activity to rebuild its options menu. */
public final class F_2 {
   public final Activity activity;

   public F_2(Activity activity) {
      this.activity = activity;
   }

   public void invalidateMenu() {
      activity.invalidateOptionsMenu();
   }
}
