package C1

import android.content.res.AssetManager
import android.net.Uri
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.AssetUriLoader
import model.LoadResult
import options.Options

/**
 * Stand-in for Glide's AssetUriLoader as built with a fetcher factory under the short name
 * (kind 0 = streams): Glide's own AssetUriLoader, asking [factory] for each asset's fetcher.
 */
@Suppress("UNCHECKED_CAST")
class b_2(assets: AssetManager, factory: AssetUriLoader.AssetFetcherFactory<*>, kind: Int) : ModelLoader {
    private val loader = AssetUriLoader<Any?>(assets, AssetUriLoader.AssetFetcherFactory<Any?> { manager, path ->
        factory.buildFetcher(manager, path) as DataFetcher<Any?>
    })

    override fun handles(model: Any): Boolean = loader.handles(model as Uri)

    override fun buildLoadData(model: Any, width: Int, height: Int, options: Options?): LoadResult? =
        loader.buildLoadData(model as Uri, width, height, com.bumptech.glide.load.Options())
            ?.let { LoadResult(it.sourceKey, it.fetcher) }
}
