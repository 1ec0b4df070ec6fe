package com.bumptech.glide.load.data;

/** Stand-in for Glide's plain rewinders under this shortened name (ParcelFileDescriptorRewinder, DefaultRewinder): the data it was made for. */
public final class h_2 implements g_2 {
   public final Object data;

   public h_2(Object data) {
      this.data = data;
   }
}
