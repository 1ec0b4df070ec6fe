package buffers;

import com.bumptech.glide.load.data.g_2;

import java.nio.ByteBuffer;

/** Stand-in for Glide's ByteBufferRewinder under the name this file uses: the buffer with its position set back to 0. */
public final class BufferRewinder implements g_2 {
   private final ByteBuffer buffer;

   public BufferRewinder(ByteBuffer buffer) {
      this.buffer = buffer;
   }

   @Override
   public Object rewindAndGet() {
      buffer.position(0);
      return buffer;
   }

   @Override
   public void cleanup() {
   }
}
