package app.storage.files

import android.util.Log
import com.smartlook.sdk.smartlook.util.annotations.LogAspect

internal object ErrorLogger {
    /** Logs the throwable's stack trace as an error under the given aspect. */
    fun log(logAspect: LogAspect, tag: String?, throwable: Throwable) =
        Logger.error(logAspect, tag, Log.getStackTraceString(throwable))
}
