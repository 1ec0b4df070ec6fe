package D1

import app.multi.TaggedHolder
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader

/**
 * Stand-in for Glide's HttpGlideUrlLoader as built from the holder of its model cache under the
 * shortened name: Glide's own loader, using the ModelCache the holder carries (kind 3).
 */
@Suppress("UNCHECKED_CAST")
class a_2(holder: TaggedHolder) : HttpGlideUrlLoader(holder.value as ModelCache<GlideUrl, GlideUrl>?)
