package M;

/** Stand-in for androidx.core's AccessibilityNodeProviderCompat API-26 provider under its short name: the API-19 one (the compat provider it was made for). */
public class m extends l_2 {
   public m(Object compat) {
      super(compat);
   }
}
