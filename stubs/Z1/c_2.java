package Z1;

/**
 * Stand-in for Material's side-sheet StateSettlingTracker under its short name: e = the
 * behavior, b = the target state, c = a settle step is posted, a(state) = post the next step.
 */
public final class c_2 {
   public final Object e;
   public int b;
   public boolean c;
   public final android.view.View view;
   private final Runnable step = new app.callbacks.SwitchRunnable(this, 18);

   public c_2(Object behavior, android.view.View view) {
      this.e = behavior;
      this.view = view;
   }

   public void a(int targetState) {
      b = targetState;
      if (!c && view != null) {
         c = true;
         view.postOnAnimation(step);
      }
   }
}
