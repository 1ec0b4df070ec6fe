/*
 * Pins the Alipay SDK environment to ONLINE; isSandbox() reports whether that constant equals
 * SANDBOX.
 */
package alipay.pay;

import com.alipay.sdk.app.EnvUtils;

public abstract class PayEnvironment {
  public static final EnvUtils.EnvEnum ENVIRONMENT = EnvUtils.EnvEnum.ONLINE;
  
  public static boolean isSandbox() {
    return (ENVIRONMENT == EnvUtils.EnvEnum.SANDBOX);
  }
}
