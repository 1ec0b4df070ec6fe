/*
 * Mutable payment result holder whose four string fields start empty rather than null.
 */
package alipay.pay;

public final class PayResult {
  public String resultStatus = "";
  
  public String memo = "";
  
  public String result = "";
  
  public String resultCode = "";
}
