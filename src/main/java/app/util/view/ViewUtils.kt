package app.util.view

import android.graphics.Point
import android.view.View

object ViewUtils {
    /** The view's top-left corner in screen coordinates. */
    fun getViewOffset(view: View): Point {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Point(location[0], location[1])
    }
}
