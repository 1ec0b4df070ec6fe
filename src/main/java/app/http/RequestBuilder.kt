package app.http

import okhttp3.Request

/**
 * okhttp's Request.Builder as the app's API calls use it; [kind] 3 is a JSON API request.
 */
class RequestBuilder(val kind: Int) : Request.Builder()
