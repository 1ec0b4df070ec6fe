package C1

import android.content.res.AssetManager
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.AssetUriLoader

/**
 * Stand-in for Glide's AssetUriLoader as built with a fetcher factory under the shortened name
 * (kind 0 = streams): Glide's own AssetUriLoader, asking [factory] for each asset's fetcher.
 */
@Suppress("UNCHECKED_CAST")
class b_2(assets: AssetManager, factory: a_2, @JvmField val kind: Int) :
    AssetUriLoader<Any?>(assets, AssetUriLoader.AssetFetcherFactory<Any?> { manager, path ->
        factory.n(manager, path) as DataFetcher<Any?>
    })
