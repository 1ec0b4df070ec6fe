package kotlin.collections;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/** Stand-in for the holder that merges Glide's ImageHeaderParserUtils.getType under this name: J = from a stream, K = from a buffer. */
public final class p_2 {
   private p_2() {
   }

   public static ImageHeaderParser.ImageType J(List<ImageHeaderParser> parsers, InputStream stream, ArrayPool arrayPool) throws IOException {
      return ImageHeaderParserUtils.getType(parsers, stream, arrayPool);
   }

   public static ImageHeaderParser.ImageType K(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
      return ImageHeaderParserUtils.getType(parsers, buffer);
   }
}
