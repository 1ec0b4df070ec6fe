package M;

/** Stand-in for androidx.core's AccessibilityNodeProviderCompat API-19 provider under its short name (nothing here reads the compat provider it was made for). */
public class l_2 {
   public l_2(Object compat) {
   }
}
