package androidx.appcompat.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for profileinstaller's delayed install task (under this short name). This
 * build ships no baseline profile, so the task only logs that there was nothing to install.
 */
public final class p_2 implements Runnable {
   public p_2(Context context, int kind) {
   }

   @Override
   public void run() {
      Log.d("ProfileInstaller", "No baseline profile to install");
   }
}
