package core;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the Alipay SDK's context holder: the context it was made for (its role, kind, is
 * not kept). getInstance() gives the process-wide one (no context: nothing here starts the SDK),
 * getId() an id made once per process.
 */
public final class ContextHolder {
   private static final ContextHolder INSTANCE = new ContextHolder(null, 0);
   private static final String ID = UUID.randomUUID().toString();

   public final Context context;

   public ContextHolder(Context context, int kind) {
      this.context = context;
   }

   public static ContextHolder getInstance() {
      return INSTANCE;
   }

   public String getId() {
      return ID;
   }
}
