/*
 * Decodes animated WebP, and animated AVIF on Android 12 (API 31) and later, through the platform
 * ImageDecoder. sourceKind 0 reads from a ByteBuffer and any other kind from an InputStream.
 * handles() sniffs the header with the parser list and array pool held in parserRegistry. decode()
 * then builds an ImageDecoder.Source and passes it, with the target size and options, to
 * DecodeSupport.decodeAnimated.
 */
package glide.decode;

import android.graphics.ImageDecoder;
import android.os.Build;

import com.bumptech.glide.load.ImageHeaderParser;

import com.bumptech.glide.load.Options;
import decoding.SourceDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.engine.Resource;

import support.DecodeSupport;

import util.ByteUtils;

public final class ImageTypeDecoder implements SourceDecoder{
  public final int sourceKind;
  
  public final DecodeSupport parserRegistry;
  
  public ImageTypeDecoder(DecodeSupport parserRegistry, int sourceKind) {
      this.sourceKind = sourceKind;
      this.parserRegistry = parserRegistry;
  }
  
  @Override
  public final boolean handles(Object source, Options options) throws IOException {
      switch (sourceKind) {
          case 0: {
              ByteBuffer buffer = (ByteBuffer) source;
              // Only the detected header type decides, so a static WebP, a GIF or an animated AVIF
              // below API 31 returns false.
              ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(
                      (ArrayList) parserRegistry.primary, buffer);
              return type == ImageHeaderParser.ImageType.ANIMATED_WEBP
                      || (Build.VERSION.SDK_INT >= 31
                      && type == ImageHeaderParser.ImageType.ANIMATED_AVIF);
          }
          default: {
              InputStream stream = (InputStream) source;
              ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(
                      (ArrayList) parserRegistry.primary, stream, (ArrayPool) parserRegistry.arrayPool);
              return type == ImageHeaderParser.ImageType.ANIMATED_WEBP
                      || (Build.VERSION.SDK_INT >= 31
                      && type == ImageHeaderParser.ImageType.ANIMATED_AVIF);
          }
      }
  }
  
  @Override
  public final Resource decode(Object source, int width, int height, Options options) throws IOException {
      switch (sourceKind) {
          case 0: {
              ByteBuffer buffer = (ByteBuffer) source;
              ImageDecoder.Source decoderSource = ImageDecoder.createSource(buffer);
              return DecodeSupport.decodeAnimated(decoderSource, width, height, options);
          }
          default: {
              InputStream stream = (InputStream) source;
              // ImageDecoder.createSource has no InputStream overload, so ByteUtils.toByteBuffer
              // first turns the stream into a ByteBuffer.
              ImageDecoder.Source decoderSource = ImageDecoder.createSource(ByteUtils.toByteBuffer(stream));
              return DecodeSupport.decodeAnimated(decoderSource, width, height, options);
          }
      }
  }
}
