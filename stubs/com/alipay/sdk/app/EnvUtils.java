package com.alipay.sdk.app;

/** Stand-in for the Alipay SDK's EnvUtils: which Alipay environment the SDK talks to. */
public final class EnvUtils {
   public enum EnvEnum {
      ONLINE,
      SANDBOX
   }

   private static EnvEnum env = EnvEnum.ONLINE;

   private EnvUtils() {
   }

   public static void setEnv(EnvEnum value) {
      env = value;
   }

   public static boolean isSandBox() {
      return env == EnvEnum.SANDBOX;
   }
}
