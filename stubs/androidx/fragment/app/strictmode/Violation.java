package androidx.fragment.app.strictmode;

import androidx.fragment.app.Fragment;

/** Stand-in for fragment 1.4's FragmentStrictMode Violation (fragment 1.3.6 on this class path has none): a rule broken by a fragment. */
public abstract class Violation extends RuntimeException {
   public Violation(Fragment fragment, String message) {
      super(message);
   }
}
