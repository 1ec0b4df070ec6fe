package app.glide.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;

import model.LoadResult;
import model.ModelLoader;
import options.Options;

/**
 * Stand-in for Glide's QMediaStoreUriLoader fetcher: a MediaStore uri whose row names a readable
 * file is loaded through the file loader, any other through the uri loader; the chosen loader's
 * fetcher does the work.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class UriDataFetcher implements DataFetcher<Object> {
   private final Context context;
   private final ModelLoader fileLoader;
   private final ModelLoader uriLoader;
   private final Uri uri;
   private final int width;
   private final int height;
   private final Options options;
   private final Class<Object> dataClass;
   private volatile DataFetcher delegate;
   private volatile boolean cancelled;

   public UriDataFetcher(Context context, ModelLoader fileLoader, ModelLoader uriLoader, Uri uri, int width, int height, Options options, Class dataClass) {
      this.context = context.getApplicationContext();
      this.fileLoader = fileLoader;
      this.uriLoader = uriLoader;
      this.uri = uri;
      this.width = width;
      this.height = height;
      this.options = options;
      this.dataClass = dataClass;
   }

   private File fileOf(Uri mediaUri) {
      try (Cursor cursor = context.getContentResolver().query(mediaUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
         if (cursor != null && cursor.moveToFirst()) {
            String path = cursor.getString(0);
            if (path != null) {
               File file = new File(path);
               return file.canRead() ? file : null;
            }
         }
      } catch (RuntimeException e) {
         // no readable row: the uri loader is used
      }
      return null;
   }

   @Override
   public void loadData(Priority priority, DataCallback<? super Object> callback) {
      File file = fileOf(uri);
      LoadResult result = file != null && fileLoader.handles(file)
            ? fileLoader.buildLoadData(file, width, height, options)
            : uriLoader.buildLoadData(uri, width, height, options);
      if (result == null) {
         callback.onLoadFailed(new IllegalArgumentException("Failed to build fetcher for: " + uri));
         return;
      }
      delegate = result.fetcher;
      if (cancelled) {
         delegate.cancel();
      } else {
         delegate.loadData(priority, callback);
      }
   }

   @Override
   public void cleanup() {
      if (delegate != null) {
         delegate.cleanup();
      }
   }

   @Override
   public void cancel() {
      cancelled = true;
      if (delegate != null) {
         delegate.cancel();
      }
   }

   @Override
   public Class<Object> getDataClass() {
      return dataClass;
   }

   @Override
   public DataSource getDataSource() {
      return DataSource.LOCAL;
   }
}
