package androidx.appcompat.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for profileinstaller's delayed install task (R8 put it under this shortened name). This
 * build ships no baseline profile, so the task only records that there was nothing to install.
 */
public final class p_2 implements Runnable {
   public final Context context;
   public final int kind;
   public boolean ran;

   public p_2(Context context, int kind) {
      this.context = context;
      this.kind = kind;
   }

   @Override
   public void run() {
      ran = true;
      Log.d("ProfileInstaller", "No baseline profile to install");
   }
}
