package H2;

import android.database.Cursor;
import android.net.Uri;

/** Stand-in for androidx.core's FontProvider.ContentQueryWrapper under its short name: g = query a font provider, close = release it. */
public interface b_2 {
   Cursor g(Uri uri, String[] projection, String[] selectionArgs);

   void close();
}
