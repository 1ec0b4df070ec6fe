package com.bumptech.glide.manager;

/**
 * Stand-in for androidx.sqlite's SupportSQLiteOpenHelper.Configuration (placed by R8 under this name):
 * a = allow data loss on recovery, b = context, c = database name (null for in-memory), d = callback.
 */
public final class q_2 {
   public final boolean a;
   public final Object b;
   public final Object c;
   public final Object d;

   public q_2(Object context, Object name, Object callback, boolean allowDataLossOnRecovery) {
      this.b = context;
      this.c = name;
      this.d = callback;
      this.a = allowDataLossOnRecovery;
   }
}
