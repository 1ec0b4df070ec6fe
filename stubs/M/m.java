package M;

/** Stand-in for androidx.core's AccessibilityNodeProviderCompat API-26 provider under its shortened name: forwards to the compat provider it was made for. */
public class m {
   public final Object compat;

   public m(Object compat) {
      this.compat = compat;
   }
}
