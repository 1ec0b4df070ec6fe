/*
 * Loads UrlModel values. When a cache holder is present, it collapses equal models through an
 * LruCache wrapped in a TaggedHolder. It then builds a LoadResult whose HttpUrlFetcher uses the
 * timeout read from the options. timeoutOption has a default of 2500 under a fixed key.
 */
package app.glide.loader;

import app.multi.TaggedHolder;

import com.bumptech.glide.util.LruCache;

import java.util.ArrayDeque;

import model.LoadResult;
import model.ModelKey;
import model.ModelLoader;
import model.UrlModel;

import options.Option;
import options.Options;

public final class HttpUrlModelLoader implements ModelLoader {

    public final TaggedHolder modelCache; // LruCache

    public static final Option timeoutOption =
            Option.create(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");

    public HttpUrlModelLoader(TaggedHolder modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public final boolean handles(Object model) {
        // Every UrlModel is accepted; any other type fails the cast with ClassCastException.
        UrlModel url = (UrlModel) model;
        return true;
    }

    @Override
    public final LoadResult buildLoadData(Object data, int width, int height, Options options) {
        UrlModel model = (UrlModel) data;
        UrlModel cacheDownloadOnly = model;
        if (modelCache != null) {
            // The lookup key goes back to ModelKey.pool under the pool's lock immediately after
            // get. A fresh key is taken for put, so a key that was returned to the pool is never
            // stored in the cache.
            ModelKey key = ModelKey.of(model);
            final LruCache cache = (LruCache) this.modelCache.value;
            UrlModel cached = (UrlModel)cache.get(key);
            // the lookup key goes back to the pool
            ArrayDeque pool = ModelKey.pool;
            synchronized (pool) {
                pool.offer(key);
            }

            // On a miss the model itself is cached. On a hit the earlier equal instance is used
            // for both the result key and the fetcher, so repeated requests share one object.
            if (cached == null) {
                key = ModelKey.of(model);
                cache.put(key, model);
            } else {
                cacheDownloadOnly = cached;
            }
        }

        int timeout = ((Integer)options.get(timeoutOption));
        return new LoadResult(cacheDownloadOnly, new com.bumptech.glide.load.data.HttpUrlFetcher(cacheDownloadOnly, timeout));
    }

}
