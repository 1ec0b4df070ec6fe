package Q;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Stand-in for androidx.core's InputContentInfoCompat.Api25Impl under its shortened name: wraps the platform InputContentInfo. */
public final class f_2 {
   public final InputContentInfo info;

   public f_2(Uri contentUri, ClipDescription description, Uri linkUri) {
      this.info = new InputContentInfo(contentUri, description, linkUri);
   }
}
