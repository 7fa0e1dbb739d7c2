package app.storage.files

import android.os.Build
import android.util.Log
import com.smartlook.sdk.smartlook.LogListener
import com.smartlook.sdk.smartlook.util.annotations.LogAspect
import java.security.InvalidParameterException
import kotlin.annotation.AnnotationRetention

/**
 * Single shared instance; enabled aspects and the listener are global to every caller.
 */
internal object Logger {

  private const val DEFAULT_TAG = "Smartlook"

  // Messages of this length or longer are split into parts
  private const val maxLogLength = 4000

  /**
   * Returns the stored list itself rather than a copy; setEnabledAspects replaces it with a new
   * list.
   */
  fun getEnabledAspects(): List<LogAspect> = enabledAspects
  private var enabledAspects: MutableList<LogAspect> = mutableListOf()

  private var logListener: LogListener? = null

  @JvmStatic
  fun error(logAspect: LogAspect, tag: String?, message: String) =
    logIfEnabled(logAspect, Log.ERROR, tag, message)

  @JvmStatic
  fun warn(logAspect: LogAspect, tag: String?, message: String) =
    logIfEnabled(logAspect, Log.WARN, tag, message)

  @JvmStatic
  fun info(logAspect: LogAspect, tag: String?, message: String) =
    logIfEnabled(logAspect, Log.INFO, tag, message)

  @JvmStatic
  fun verbose(logAspect: LogAspect, tag: String?, message: String) =
    logIfEnabled(logAspect, Log.VERBOSE, tag, message)

  @JvmStatic
  fun debug(logAspect: LogAspect, tag: String?, message: String) =
    logIfEnabled(logAspect, Log.DEBUG, tag, message)

  @JvmStatic
  fun wtf(logAspect: LogAspect, tag: String?, message: String) =
    logIfEnabled(logAspect, Log.ASSERT, tag, message)

  fun setListener(listener: LogListener?) {
    logListener = listener
  }

  fun getListener(): LogListener? = logListener

  /**
   * Log messages that are shorter than max log length.
   * For longer message, split it into smaller parts (part boundaries are placed at newlines).
   * Must only be called when log level and aspects are validated!
   *
   * @param priority        Priority level (one of: [Log.ASSERT], [Log.ERROR], [Log.WARN],
   * [Log.INFO], [Log.VERBOSE], [Log.DEBUG]
   * @param tag             Log tag
   * @param message         Logged message
   */
  fun dispatch(
    priority: Int,
    tag: String?,
    message: String
  ) {
    // The listener gets the whole unsplit message and the tag before truncation or prefixing.
    // Because nameOf throws for any priority outside the six Log levels, an unknown priority fails
    // here only when a listener is set.
    logListener?.onLog(LogLevel.nameOf(priority), tag, message)

    val finalTag = truncateTag(tag).withPrefix()
    // Messages shorter than maxLogLength go out in one call; only 4000 chars or more take the
    // split path.
    if (message.length < maxLogLength) {
      if (priority == Log.ASSERT) {
        Log.wtf(finalTag, message)
      } else {
        Log.println(priority, finalTag, message)
      }
      return
    }

    // Split by line, then ensure each line can fit into log's maximum length.
    var i = 0
    val length = message.length
    while (i < length) {
      var newline = message.indexOf('\n', i)
      newline = if (newline != -1) newline else length
      // The do-while runs at least once, so an empty line (two adjacent '\n') still logs one empty
      // part.
      do {
        // Caps each part at maxLogLength. For 9000 chars with no '\n', parts are [0,4000),
        // [4000,8000), [8000,9000).
        val end = newline.coerceAtMost(i + maxLogLength)
        val part = message.substring(i, end)
        if (priority == Log.ASSERT) {
          Log.wtf(finalTag, part)
        } else {
          Log.println(priority, finalTag, part)
        }
        i = end
      } while (i < newline)
      // Skips the '\n' itself, so newlines are never part of a logged part.
      i++
    }
  }

  fun isAspectEnabled(logAspect: LogAspect): Boolean {
    // PUBLIC passes even when no aspects are enabled; any other aspect must be in enabledAspects.
    if (logAspect == LogAspect.PUBLIC) {
      return true
    }
    if (enabledAspects.isEmpty()) {
      return false
    }
    if (!enabledAspects.contains(logAspect)) {
      return false
    }
    return true
  }

  /**
   * Check current log settings and if message should be logged, dispatch it.
   *
   * @param logAspect       Log aspect for log filtering.
   * @param logLevel        Log level for log filtering.
   * @param tag             Log tag
   * @param message         Logged message
   */
  fun logIfEnabled(
    logAspect: LogAspect,
    logLevel: Int,
    tag: String?,
    message: String
  ) {
    if (isAspectEnabled(logAspect)) {
      dispatch(logLevel, tag, message)
    }
  }

  /*
   * Android log priorities and their names.
   */
  @Retention(AnnotationRetention.SOURCE)
  internal annotation class LogLevel {
    companion object {

      fun nameOf(level: Int): String {
        return when (level) {
          Log.VERBOSE -> "verbose"
          Log.DEBUG -> "debug"
          Log.INFO -> "info"
          Log.WARN -> "warn"
          Log.ERROR -> "error"
          Log.ASSERT -> "assert"
          else -> throw InvalidParameterException("Invalid LogLevel value!")
        }
      }
    }
  }

  /**
   * Prefixes the tag with the default tag.
   */
  private fun String.withPrefix(): String = "${DEFAULT_TAG}_$this"

  /**
   * Max length of logcat tag length is 23 chars to fix/workaround, we truncate for Android 6 and
   * lower
   */
  private fun truncateTag(tag: String?): String {
    val finalTag = tag ?: DEFAULT_TAG
    // The 23-char limit is applied only below API 24 (N); newer devices keep the full tag.
    return if (finalTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) finalTag.substring(
      0, 23
    ) else finalTag
  }

  fun setEnabledAspects(aspects: List<LogAspect>) {
    // Aspects whose code is not in LogAspect.Companion.a() are dropped. The old set is replaced,
    // not merged.
    enabledAspects =
      aspects.filter { LogAspect.Companion.a().contains(it.code) }.toMutableList()
  }
}
