package androidx.appcompat.app;

import android.content.Context;

/** Stand-in for appcompat's AppCompatDelegateImpl under its short name, as its auto night-mode manager reads it: k = the context. */
public class J_2 {
   public final Context k;

   public J_2(Context context) {
      this.k = context;
   }
}
