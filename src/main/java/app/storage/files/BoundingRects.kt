/*
 * Finds the on-screen rectangles of page elements in a WebView that are meant to be covered. It
 * runs a JavaScript snippet that selects elements with the hide class, plus inputs that are not
 * buttons, submits or marked to show. The snippet returns each element's [left, top, width,
 * height]. Those values are parsed, truncated to integer Rects, scaled by screen density and
 * shifted by the view's offset. The calling thread blocks on a latch until the UI thread's
 * callback has filled the result, so it must not be called from the UI thread: await would stall
 * the looper that has to run the posted block.
 */
package app.storage.files

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebView
import app.util.graphics.RectUtil
import app.util.view.ViewUtils
import com.smartlook.sdk.smartlook.util.annotations.LogAspect
import java.util.concurrent.CountDownLatch
import org.json.JSONArray

object BoundingRects {

    private val TAG = BoundingRects::class.java.simpleName

    /**
     * Read on first use only; it scales CSS-pixel coordinates from the page into device pixels.
     */
    private val density by lazy { ScreenUtil.INSTANCE.density }

    // javascript code to get coordinates of HTML elements
    private val getCoordinatesCode = """
        var rectanglesToOverlay = [];
        var elementsToHide = document.querySelectorAll('.smartlook-hide,input:not([type="button"]):not([type="submit"]):not(.smartlook-show)');
        try { [].forEach.call(elementsToHide, function (elem, index) {
            var rect = elem.getBoundingClientRect();
            rectanglesToOverlay.push([rect.left, rect.top, rect.width, rect.height]);
        }) } catch (e) { console.log(e) };
        rectanglesToOverlay;
        """.trimIndent()

    /**
     * Holds the four numbers the script returns, with x/y equal to left/top and right/bottom
     * derived from them.
     */
    private data class BoundingClientRect(
        val x: Double,
        val y: Double,
        val width: Double,
        val height: Double,
        val left: Double,
        val top: Double,
        val right: Double,
        val bottom: Double
    ) {
        fun toRect(): Rect {
            // toInt truncates before any scaling, so left 10.7 and width 20.6 give left 10 and
            // right 31 (31.3 truncated).
            return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }

        companion object {
            /**
             * Expects the order left, top, width, height pushed by the script; getDouble throws if
             * an entry is missing or not numeric.
             */
            fun fromJsonArray(jsonArray: JSONArray): BoundingClientRect {
                val left = jsonArray.getDouble(0)
                val top = jsonArray.getDouble(1)
                val width = jsonArray.getDouble(2)
                val height = jsonArray.getDouble(3)
                return BoundingClientRect(
                    x = left,
                    y = top,
                    width = width,
                    height = height,
                    left = left,
                    top = top,
                    right = left + width,
                    bottom = top + height
                )
            }
        }
    }

    /**
     * Get the bounding rects of html elements that will be overlayed.
     */
    @SuppressLint("NewApi")
    fun getBoundingRects(webView: WebView): List<Rect> {
        // Written on the UI thread inside the callback and read after await; the latch orders that
        // write before the read.
        var rects: List<Rect> = emptyList()

        val doneSignal = CountDownLatch(1)
        webView.post {
            // With JavaScript off or below API 19 (no evaluateJavascript), control falls to the
            // countDown below and the result stays empty.
            if (webView.settings.javaScriptEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Taken before the script runs and captured by the callback, so all rects share
                // this offset.
                val offset = ViewUtils.getViewOffset(webView)
                try {
                    webView.evaluateJavascript(getCoordinatesCode, object : ValueCallback<String?> {
                        override fun onReceiveValue(retVal: String?) {
                            retVal?.let {
                                // The callback delivers a JSON-encoded value; all quote characters
                                // are removed, which leaves a purely numeric array such as
                                // [[8,100,300,40]] unchanged.
                                val cleanJsString = it.replace("\\\"", "").replace("\"", "")
                                val jsArray = try {
                                    JSONArray(cleanJsString)
                                } catch (e: Exception) {
                                    ErrorLogger.log(LogAspect.PRIVATE, TAG, e)
                                    // Skips the rest of the let block; the latch is still counted
                                    // down below and the result stays empty.
                                    return@let
                                }
                                val boundingClientRects = mutableListOf<BoundingClientRect>()
                                // If one entry fails to convert, the loop stops but rects already
                                // added are kept; a failure while collecting the arrays keeps
                                // none.
                                try {
                                    val boundingJsonArrays = (0 until jsArray.length()).map { i -> jsArray.getJSONArray(i) }
                                    boundingJsonArrays.forEach { jsonArray ->
                                        boundingClientRects.add(BoundingClientRect.fromJsonArray(jsonArray))
                                    }
                                } catch (e: Exception) {
                                    ErrorLogger.log(LogAspect.PRIVATE, TAG, e)
                                }

                                val boundingClientRectsDevice = boundingClientRects.map { it.toRect() }
                                // The lambda returns the same Rect it passed to scaleRect, so
                                // anything scaleRect returns is discarded.
                                boundingClientRectsDevice.map {
                                    RectUtil.scaleRect(it, density)
                                    it
                                }.map {
                                    // Applied after scaling because the offset is already in
                                    // device pixels; offset (0, 200) moves top 40 to 240.
                                    it.offset(offset.x, offset.y)
                                    it
                                }.run {
                                    rects = this
                                }
                            }

                            // Count down even if JS response is null.
                            doneSignal.countDown()
                        }
                    })
                } catch (e: Exception) {
                    ErrorLogger.log(LogAspect.PRIVATE, TAG, e)
                    // The callback never runs when evaluateJavascript throws, so the latch must be
                    // released here or await would block forever.
                    doneSignal.countDown()
                }
                // Skips the countDown below, since the callback or the catch above already
                // releases the latch.
                return@post
            }
            doneSignal.countDown()
        }
        // Blocks until the UI thread has counted down the latch.
        doneSignal.await()

        return rects
    }
}
