package C1

import android.content.res.AssetManager

/** Stand-in for Glide's AssetUriLoader.AssetFetcherFactory under its short name: n = buildFetcher(assets, path). */
interface a_2 {
    fun n(manager: AssetManager, path: String): com.bumptech.glide.load.data.DataFetcher<*>
}
