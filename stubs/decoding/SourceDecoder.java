package decoding;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/** Stand-in for Glide's ResourceDecoder under the name these files use: handles(source, options), decode(source, width, height, options). */
public interface SourceDecoder {
   boolean handles(Object source, Options options) throws IOException;

   Resource decode(Object source, int width, int height, Options options) throws IOException;
}
