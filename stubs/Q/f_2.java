package Q;

import android.content.ClipDescription;
import android.net.Uri;

/** Stand-in for androidx.core's InputContentInfoCompat.Api25Impl under its short name (nothing here reads the content info it would wrap). */
public final class f_2 {
   public f_2(Uri contentUri, ClipDescription description, Uri linkUri) {
   }
}
