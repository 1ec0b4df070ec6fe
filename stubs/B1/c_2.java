package B1;

import android.app.Application;

import androidx.core.app.g_2;

/**
 * Stand-in for the R8-merged runnables of androidx.core's ActivityRecreator under this shortened
 * name: kind 8 records the relaunch token on the lifecycle callbacks (a = callbacks, b = token),
 * kind 9 unregisters the callbacks again (a = application, b = callbacks).
 */
public final class c_2 implements Runnable {
   public final Object a;
   public final Object b;
   public final int kind;
   public final boolean flag;

   public c_2(Object a, Object b, int kind, boolean flag) {
      this.a = a;
      this.b = b;
      this.kind = kind;
      this.flag = flag;
   }

   @Override
   public void run() {
      if (kind == 8) {
         ((g_2) a).currentlyRecreatingToken = b;
      } else {
         ((Application) a).unregisterActivityLifecycleCallbacks((g_2) b);
      }
   }
}
