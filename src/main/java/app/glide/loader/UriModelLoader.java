/*
 * Loads content Uris, but only MediaStore Uris on API 29 and above, and keys each load by the Uri
 * alone. The actual work is deferred to a UriDataFetcher. It receives the application context, the
 * File and Uri delegate loaders, the requested size, the options and the data class.
 */
package app.glide.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;

import model.LoadResult;
import model.ModelLoader;

import options.Options;

import com.bumptech.glide.signature.ObjectKey;

public final class UriModelLoader implements ModelLoader {
    public final Context appContext;
    public final ModelLoader fileLoader;
    public final ModelLoader uriLoader;
    public final Class dataClass;

    public UriModelLoader(Context context, ModelLoader loaderA, ModelLoader loaderB, Class dataClass) {
        // Storing the application context rather than the context passed in keeps this long-lived
        // loader from holding on to an activity.
        appContext = context.getApplicationContext();
        fileLoader = loaderA;
        uriLoader = loaderB;
        this.dataClass = dataClass;
    }

    @Override
    public final boolean handles(Object model) {
        Uri uri = (Uri) model;
        // Accepts only on API 29 and above, and only a MediaStore uri.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && MediaStoreUtil.isMediaStoreUri(uri);
    }

    @Override
    public final LoadResult buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        // The key wraps only the Uri, so requests for the same Uri at different widths and heights
        // produce equal keys.
        ObjectKey key = new ObjectKey(uri);
        return new LoadResult(key, new UriDataFetcher(appContext, fileLoader, uriLoader, uri, width, height, options, dataClass));
    }
}
