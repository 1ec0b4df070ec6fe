package app.multi;

import android.content.Context;

/** Stand-in for the library context holder R8 placed under this name (TaggedHolder kind 1 keeps one): a context and the role it was made for. */
public final class ContextHolder {
   public final Context context;
   public final int kind;

   public ContextHolder(Context context, int kind) {
      this.context = context;
      this.kind = kind;
   }
}
