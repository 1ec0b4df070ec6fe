package com.google.gson.internal;

import paycontext.CacheParams;

/** Stand-in for the third-party SDK's cache-key functions (R8 placed them under this name, they are not gson's): the key of slot kind for a request. */
public final class c_2 {
   public final int kind;

   public c_2(int kind) {
      this.kind = kind;
   }

   public String key(CacheParams params) {
      return kind + ":" + (params == null ? "" : params.apiName);
   }
}
