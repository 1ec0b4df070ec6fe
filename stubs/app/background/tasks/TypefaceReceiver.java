package app.background.tasks;

import android.graphics.Typeface;

/** Stand-in for the target of androidx.core's font-loaded callback (ResourcesCompat.FontCallback): takes the typeface once it is loaded. */
public interface TypefaceReceiver {
   void setTypeface(Typeface typeface);
}
