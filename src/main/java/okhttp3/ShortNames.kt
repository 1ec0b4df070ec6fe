package okhttp3

// Shortened names of okhttp's OkHttpClient and HttpUrl.
typealias r_2 = OkHttpClient
typealias n_2 = HttpUrl
