package util;

import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** Stand-in for Glide's ByteBufferUtil under the name these files use: toByteBuffer reads a whole stream into a buffer. */
public final class ByteUtils {
   private ByteUtils() {
   }

   public static ByteBuffer toByteBuffer(InputStream stream) throws IOException {
      return ByteBufferUtil.fromStream(stream);
   }
}
