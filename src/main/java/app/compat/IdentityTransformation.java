package app.compat;

import com.bumptech.glide.e;

import java.security.MessageDigest;

import w1.j_2;

import y1.r_2;

/**
 * Returns every resource passed to b unchanged and writes nothing to the digest in a, so the
 * shared INSTANCE needs no state.
 */
public final class IdentityTransformation implements j_2 {
	public static final IdentityTransformation INSTANCE = new IdentityTransformation();

	@Override
	public r_2 b(e glide, r_2 resource, int outWidth, int outHeight) {
		return resource;
	}

	@Override
	public void a(MessageDigest md) {

	}
}
