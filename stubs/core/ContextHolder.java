package core;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the Alipay SDK's global context holder: getInstance() gives the process-wide one
 * (its context is set with init), getId() an id made once per process. A holder can also be made
 * for one context (ContextHolder(context, kind)).
 */
public final class ContextHolder {
   private static final ContextHolder INSTANCE = new ContextHolder(null, 0);
   private static final String ID = UUID.randomUUID().toString();

   public Context context;
   public final int kind;

   public ContextHolder(Context context, int kind) {
      this.context = context;
      this.kind = kind;
   }

   public static ContextHolder getInstance() {
      return INSTANCE;
   }

   public static void init(Context context) {
      INSTANCE.context = context.getApplicationContext();
   }

   public String getId() {
      return ID;
   }
}
