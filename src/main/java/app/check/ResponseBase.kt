package app.check

/**
 * Base of the SDK's server responses: ok tells whether the server accepted the request.
 */
open class ResponseBase {
    var ok: Boolean = false
}
