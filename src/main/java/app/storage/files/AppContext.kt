package app.storage.files

import android.content.Context

/**
 * Holds the context the SDK pieces read system services and resources from; set it before use.
 */
object AppContext {
    private lateinit var context: Context

    @JvmStatic
    fun set(context: Context) {
        this.context = context
    }

    @JvmStatic
    fun get(): Context = context
}
