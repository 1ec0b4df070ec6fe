package b1;

import android.content.ClipDescription;
import android.net.Uri;

/** Stand-in for androidx.core's InputContentInfoCompat base implementation under its shortened name (before API 25): the three values kept as they are. */
public final class d_2 {
   public final Uri contentUri;
   public final ClipDescription description;
   public final Uri linkUri;

   public d_2(Uri contentUri, ClipDescription description, Uri linkUri) {
      this.contentUri = contentUri;
      this.description = description;
      this.linkUri = linkUri;
   }
}
