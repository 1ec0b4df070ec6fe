package com.bumptech.glide.load.data;

/** Stand-in for Glide's DataRewinder.Factory under its short name: a() = the data class it handles, b(data) = a rewinder for the data. */
public interface f_2 {
   Class a();

   g_2 b(Object data);
}
