package com.bumptech.glide.load.data;

/** Stand-in for Glide's plain rewinders under this short name (ParcelFileDescriptorRewinder, DefaultRewinder; nothing here reads the data it was made for). */
public final class h_2 implements g_2 {
   public h_2(Object data) {
   }
}
