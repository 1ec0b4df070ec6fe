package androidx.core.view;

import android.content.ClipData;
import android.view.ContentInfo;

/** Stand-in for androidx.core's ContentInfoCompat.Compat under its short name: u = the wrapped ContentInfo, b = clip, z = source, getFlags = flags. */
public interface e {
   ContentInfo u();

   ClipData b();

   int z();

   int getFlags();
}
