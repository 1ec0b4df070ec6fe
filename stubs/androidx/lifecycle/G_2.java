package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle's ProcessLifecycleOwner under its short name: a = started
 * activities, b = resumed activities, c = ON_PAUSE sent, d = ON_STOP sent, f = the process-wide
 * registry (e(event) = handleLifecycleEvent).
 */
public final class G_2 implements LifecycleOwner {
   public int a;
   public int b;
   public boolean c = true;
   public boolean d = true;
   public final Registry f = new Registry(this);

   @Override
   public Lifecycle getLifecycle() {
      return f;
   }

   /** The registry with the short name of handleLifecycleEvent. */
   public static final class Registry extends LifecycleRegistry {
      public Registry(LifecycleOwner owner) {
         super(owner);
      }

      public void e(Lifecycle.Event event) {
         handleLifecycleEvent(event);
      }
   }
}
