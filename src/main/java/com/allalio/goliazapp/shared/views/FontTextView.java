/*
 * Text view whose typeface is loaded from an asset path given by the font_text_view attribute or
 * by setTypeface(String). A static cache of up to 12 typefaces is shared by every FontTextView, so
 * each asset is read once while it stays cached.
 */
package com.allalio.goliazapp.shared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.LruCache;

import com.allalio.goliazapp.R;

public class FontTextView extends AppCompatTextView {

    public static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(12);

    public FontTextView(Context context) {
        super(context);
        init(null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (isInEditMode())
            return;

        String fontName = null;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.font_text_view);
            fontName = a.getString(0);
            a.recycle();
        }

        setTypeface(fontName);
    }

    public void setTypeface(String fontName) {
        // A null name leaves the current typeface and paint flags unchanged.
        if (fontName != null) {
            Typeface typeface = sTypefaceCache.get(fontName);
            // On a miss, the font is read from assets and stored. Once more than 12 names are in
            // use, the least recently used entry is dropped and reloaded the next time it is
            // needed.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
                sTypefaceCache.put(fontName, typeface);
            }
            setTypeface(typeface);
            // The OR keeps existing flags such as antialiasing while turning on subpixel
            // positioning.
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
