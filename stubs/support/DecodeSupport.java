package support;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;

import glide.decode.DrawableResource;

/**
 * Stand-in for Glide's AnimatedImageDecoder state and decode step: primary = the image header
 * parsers, arrayPool = the pool for temporary buffers; decodeAnimated decodes a source with the
 * platform ImageDecoder (scaled to the requested size unless it is Target.SIZE_ORIGINAL) into a
 * drawable resource.
 */
public final class DecodeSupport {
   public final Object primary;
   public final Object arrayPool;

   public DecodeSupport(Object parsers, Object arrayPool) {
      this.primary = parsers;
      this.arrayPool = arrayPool;
   }

   public static Resource decodeAnimated(ImageDecoder.Source source, final int width, final int height, Options options) throws IOException {
      Drawable drawable = ImageDecoder.decodeDrawable(source, new ImageDecoder.OnHeaderDecodedListener() {
         @Override
         public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source src) {
            if (width != Target.SIZE_ORIGINAL && height != Target.SIZE_ORIGINAL && width > 0 && height > 0) {
               decoder.setTargetSize(width, height);
            }
         }
      });
      return new DrawableResource(drawable, 0);
   }
}
