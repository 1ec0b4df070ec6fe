package androidx.activity;

/** Stand-in for androidx.activity's FullyDrawnReporter under its shortened name: a(r) reports "fully drawn" once. */
public final class l_2 {
   public boolean reportedFullyDrawn;

   public static void a(l_2 reporter) {
      synchronized (reporter) {
         reporter.reportedFullyDrawn = true;
      }
   }
}
