package o1;

/** Stand-in for the Alipay SDK's AuthTask callback under its short name: dismissAuth = close the task's loading view. */
public interface f_2 {
   void dismissAuth();
}
