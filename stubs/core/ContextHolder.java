package core;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the Alipay SDK's context holder: a context and the role (kind) it was made for.
 * getInstance() gives the process-wide one (no context: nothing here starts the SDK), getId() an id
 * made once per process.
 */
public final class ContextHolder {
   private static final ContextHolder INSTANCE = new ContextHolder(null, 0);
   private static final String ID = UUID.randomUUID().toString();

   public final Context context;
   public final int kind;

   public ContextHolder(Context context, int kind) {
      this.context = context;
      this.kind = kind;
   }

   public static ContextHolder getInstance() {
      return INSTANCE;
   }

   public String getId() {
      return ID;
   }
}
