package buffers;

import com.bumptech.glide.load.data.g_2;

import java.nio.ByteBuffer;

/** Stand-in for Glide's ByteBufferRewinder under the name this file uses (nothing here reads the buffer it was made for). */
public final class BufferRewinder implements g_2 {
   public BufferRewinder(ByteBuffer buffer) {
   }
}
