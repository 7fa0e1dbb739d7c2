/*
 * Decides FrameMetrics support from the running SDK level alone, without querying the device any
 * further.
 */
package app.storage.files

import android.content.Context
import android.os.Build

object DeviceChecks {
    object FrameMetricsSupport {
        /** FrameMetrics came with API 24 (N). */
        fun isSupported(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }
}
