package payresult;

/** Stand-in for the Alipay SDK's h5 payment result model: the result code and the page to return to. */
public final class H5PayResult {
   public String resultCode = "";
   public String returnUrl = "";
}
