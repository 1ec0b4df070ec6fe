package androidx.activity;

/** Stand-in for androidx.activity's FullyDrawnReporter under its short name: a(r) = report "fully drawn" (nothing here waits for it). */
public final class l_2 {
   public static void a(l_2 reporter) {
   }
}
