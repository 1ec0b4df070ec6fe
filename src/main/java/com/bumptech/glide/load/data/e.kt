package com.bumptech.glide.load.data

// Shortened name of Glide's DataFetcher.
typealias e = DataFetcher<*>
