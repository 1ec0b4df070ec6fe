package gifdecoder;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Stand-in for Glide's StandardGifDecoder state: the raw GIF data, its parsed header, the pixel and
 * scratch buffers, the previous frame, the LZW block buffer, and the provider whose pools
 * (arrayPool for arrays, primary for bitmaps) the buffers come from and go back to.
 */
public class GifFrameDecoder {
   /** Glide's GifBitmapProvider: the pools buffers come from. */
   public static class BitmapProvider {
      public final Object primary;
      public final Object arrayPool;

      public BitmapProvider(Object bitmapPool, Object arrayPool) {
         this.primary = bitmapPool;
         this.arrayPool = arrayPool;
      }
   }

   public final BitmapProvider bitmapProvider;
   public ByteBuffer rawData;
   public Object header;
   public byte[] mainPixels;
   public int[] mainScratch;
   public Bitmap previousImage;
   public Boolean firstFrameTransparent;
   public byte[] block;

   public GifFrameDecoder(BitmapProvider bitmapProvider, ByteBuffer rawData, int width, int height) {
      this.bitmapProvider = bitmapProvider;
      this.rawData = rawData;
      // Allocated directly here; StandardGifDecoder takes these buffers from its provider's pool.
      this.mainPixels = new byte[width * height];
      this.mainScratch = new int[width * height];
      this.block = new byte[255];
   }
}
