package com.bumptech.glide.load.data

import android.content.res.AssetManager

/** Stand-in for Glide's asset fetchers under their short name: kind 1 = StreamAssetPathFetcher (the asset as an InputStream). */
class j_2(manager: AssetManager, path: String, kind: Int) : StreamAssetPathFetcher(manager, path)
