package w1;

import com.bumptech.glide.e;

import java.security.MessageDigest;

import y1.r_2;

/** Stand-in for Glide's Transformation under its short name: b = transform(glide, resource, width, height), a = updateDiskCacheKey(digest). */
public interface j_2 {
   r_2 b(e glide, r_2 resource, int outWidth, int outHeight);

   void a(MessageDigest messageDigest);
}
