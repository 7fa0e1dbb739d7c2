package app.network.request

import app.network.model.InterceptedHeader

/**
 * What an intercepted network call exposes once it has finished.
 */
interface RequestSnapshot {
    val url: String
    val method: String
    val protocol: String
    val initiator: String
    val statusCode: Int
    val isCached: Boolean

    /** 0 gives the request headers, 1 the response headers. */
    fun getHeaders(which: Int): List<InterceptedHeader>
}
