package com.bumptech.glide;

import android.net.Uri;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;

/** Stand-in for the Glide helper holder under this short name: e(uri) = MediaStoreUtil.isMediaStoreUri. */
public final class c_2 {
   private c_2() {
   }

   public static boolean e(Uri uri) {
      return MediaStoreUtil.isMediaStoreUri(uri);
   }
}
