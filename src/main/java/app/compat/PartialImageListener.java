package app.compat;

import android.graphics.ImageDecoder;

/**
 * Returning false makes ImageDecoder fail the decode instead of keeping a partial image.
 */
public final class PartialImageListener implements ImageDecoder.OnPartialImageListener {
    @Override
    public boolean onPartialImage(ImageDecoder.DecodeException e) {
        return false;
    }
}
