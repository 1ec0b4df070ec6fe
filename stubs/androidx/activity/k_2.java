package androidx.activity;

/** Stand-in for androidx.activity's ReportFullyDrawnExecutor under its short name: b = the task waiting for the next draw. */
public final class k_2 {
   public Runnable b;
}
