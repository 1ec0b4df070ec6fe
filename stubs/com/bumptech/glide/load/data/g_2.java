package com.bumptech.glide.load.data;

/** Stand-in for Glide's DataRewinder under its short name: what a rewinder factory hands back for a piece of data (nothing here rewinds one). */
public interface g_2 {
}
