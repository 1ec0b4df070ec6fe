/*
 * Chooses, by kind, the data class and the wrapper built around a source. Kind 0 handles
 * ByteBuffer through BufferRewinder, and any kind other than 0 or 1 handles ParcelFileDescriptor
 * wrapped in h_2. For kind 1, a() throws UnsupportedOperationException, yet b() still wraps the
 * source in h_2.
 */
package glide.fetch;

import android.os.ParcelFileDescriptor;

import buffers.BufferRewinder;

import com.bumptech.glide.load.data.f_2;
import com.bumptech.glide.load.data.g_2;
import com.bumptech.glide.load.data.h_2;

import java.nio.ByteBuffer;

public final class ByteSourceLoader implements f_2 {
  public final int kind;
  
  public ByteSourceLoader(int kind) {
    this.kind = kind;
  }
  
  public final Class a() {
    switch (this.kind) {
      default:
        return ParcelFileDescriptor.class;
      case 1:
        throw new UnsupportedOperationException("Not implemented");
      case 0:
        // Kind 0 breaks out of the switch to reach the ByteBuffer return below.
        break;
    } 
    return ByteBuffer.class;
  }
  
  public final g_2 b(Object source) {
    switch (this.kind) {
      case 0: {
        ByteBuffer buffer = (ByteBuffer) source;
        return new BufferRewinder(buffer);
      }
      case 1:
        return new h_2(source);
      default: {
        ParcelFileDescriptor descriptor = (ParcelFileDescriptor) source;
        return new h_2(descriptor);
      }
    }
  }
}
