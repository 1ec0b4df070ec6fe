package com.alipay.sdk.app;

/** Stand-in for the Alipay SDK's EnvUtils: the Alipay environments the SDK can talk to. */
public final class EnvUtils {
   public enum EnvEnum {
      ONLINE,
      SANDBOX
   }

   /**
    * Unlike the SDK, there is no setEnv here to switch environment.
    */
   private EnvUtils() {
   }
}
