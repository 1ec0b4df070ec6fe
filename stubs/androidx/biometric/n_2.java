package androidx.biometric;

/** Stand-in for androidx.biometric's BiometricFragment under its short name: a = its view model. */
public class n_2 {
   public final v_2 a = new v_2();
}
