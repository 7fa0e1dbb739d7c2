/*
 * Button whose typeface comes from a font file in the app assets, named by the font_text_view
 * attribute or passed to setTypeface(String). Loaded typefaces go into a static cache of up to 12
 * entries, keyed by asset path and shared by every FontButton, so buttons using the same font read
 * the file once while it stays cached.
 */
package com.allalio.goliazapp.shared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.collection.LruCache;

import com.allalio.goliazapp.R;

public class FontButton extends AppCompatButton {

    /**
     * Separate from FontTextView's cache, so the same font may be loaded once for each class.
     */
    public static LruCache<String, Typeface> sTypefaceCache =
            new LruCache<String, Typeface>(12);

    public FontButton(Context context) {
        super(context);
        init(null);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // In the layout editor the default typeface is kept and no assets are read.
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
        if (fontName != null) {
            Typeface typeface = sTypefaceCache.get(fontName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
                sTypefaceCache.put(fontName, typeface);
            }
            setTypeface(typeface);
            // Turns on subpixel text positioning and keeps the paint's other flags.
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
