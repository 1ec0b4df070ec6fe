package com.bumptech.glide;

import android.content.Context;

/** Stand-in for the Glide context handed to transformations under this shortened name: the application context Glide runs in. */
public class e {
   public final Context context;

   public e(Context context) {
      this.context = context.getApplicationContext();
   }
}
