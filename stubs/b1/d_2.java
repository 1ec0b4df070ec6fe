package b1;

import android.content.ClipDescription;
import android.net.Uri;

/** Stand-in for androidx.core's InputContentInfoCompat base implementation under its short name (before API 25; nothing here reads the three values it would keep). */
public final class d_2 {
   public d_2(Uri contentUri, ClipDescription description, Uri linkUri) {
   }
}
