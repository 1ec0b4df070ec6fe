package androidx.appcompat.app;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.background.tasks.TaskRunnable;

/**
 * Stand-in for appcompat's AppCompatDelegate.SerialExecutor under its short name: runs the
 * submitted tasks one after another on the given executor; a() = scheduleNext.
 */
public final class s_2 implements Executor {
   private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
   private final Executor executor;
   private Runnable active;

   public s_2(Executor executor) {
      this.executor = executor;
   }

   @Override
   public synchronized void execute(Runnable r) {
      tasks.add(new TaskRunnable(this, r, 10));
      if (active == null) {
         a();
      }
   }

   public synchronized void a() {
      active = tasks.poll();
      if (active != null) {
         executor.execute(active);
      }
   }
}
