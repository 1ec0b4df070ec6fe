package androidx.activity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for androidx.activity's FullyDrawnReporter under its shortened name: a(r) reports "fully drawn" once and runs the listeners. */
public final class l_2 {
   public boolean reportedFullyDrawn;
   public final List<Runnable> onReportCallbacks = new ArrayList<>();

   public static void a(l_2 reporter) {
      synchronized (reporter) {
         if (reporter.reportedFullyDrawn) {
            return;
         }
         reporter.reportedFullyDrawn = true;
      }
      for (Runnable callback : reporter.onReportCallbacks) {
         callback.run();
      }
      reporter.onReportCallbacks.clear();
   }
}
