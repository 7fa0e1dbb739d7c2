/*
 * Shows an edit text in a typeface loaded from an asset path given by attribute index 0 of
 * font_text_view. Loaded typefaces go in an LRU cache shared with FontTextView, so each asset name
 * is loaded once for as long as it stays cached. Any key release seen before the IME reaches the
 * optional IFontEditText listener. Releasing Enter clears focus. Both key paths still defer to the
 * superclass.
 */
package com.allalio.goliazapp.shared.views

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.appcompat.widget.AppCompatEditText
import androidx.collection.LruCache

import com.allalio.goliazapp.R

class FontEditText : AppCompatEditText {
    /**
     * This refers to FontTextView's shared cache rather than a cache of its own, so typefaces
     * loaded by either view are reused by the other.
     */
    private val sTypefaceCache: LruCache<String, Typeface>

    lateinit var listener: IFontEditText

    constructor(context: Context) : super(context) {
        sTypefaceCache = FontTextView.sTypefaceCache
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        sTypefaceCache = FontTextView.sTypefaceCache
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        sTypefaceCache = FontTextView.sTypefaceCache
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // In the layout editor, no typeface is loaded from assets.
        if (isInEditMode) {
            return
        }

        var fontName: String? = null
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.font_text_view)
            // This is null when the attribute is absent, and then setTypeface leaves the default
            // typeface in place.
            fontName = array.getString(0)
            array.recycle()
        }
        setTypeface(fontName)
    }

    private fun setTypeface(fontName: String?) {
        if (fontName != null) {
            var typeface = sTypefaceCache[fontName]
            // On a cache miss the typeface is created from assets and stored. Later views using
            // the same name reuse it.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.assets, fontName)
                sTypefaceCache.put(fontName, typeface)
            }
            setTypeface(typeface)
            // Subpixel text positioning is added to the existing flags and does not replace them.
            paintFlags = paintFlags or Paint.SUBPIXEL_TEXT_FLAG
        }
    }

    /**
     * Notifies the listener when a key is released before the IME handles it.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // A null event gives a null action, so the listener is not notified.
        val action = event?.action
        // This fires on the release of any key, not only one that closes the keyboard. It is
        // skipped when no listener was assigned.
        if (action == KeyEvent.ACTION_UP && ::listener.isInitialized) {
            listener.onKeyboardDismiss()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Focus is cleared when Enter is released, and the superclass still gets the event.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            clearFocus()
        }
        return super.onKeyUp(keyCode, event)
    }
}
