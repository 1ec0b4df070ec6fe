package model;

/** Stand-in for the Alipay SDK's record payload: the device or session id a record belongs to. */
public final class Payload {
   public final String id;

   public Payload(String id) {
      this.id = id;
   }
}
