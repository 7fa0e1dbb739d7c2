/*
 * Applies a typeface from an asset path to a text view at inflation and on later
 * setTypeface(String) calls. Each path is loaded once into a static cache that FontEditText also
 * reads and fills.
 */
package com.allalio.goliazapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.LruCache;

import com.allalio.goliazapp.R;

/**
 * A TextView with Typeface attribute, read from the font_text_view styleable.
 * Typefaces are cached by asset path.
 */
public class FontTextView extends AppCompatTextView {
	

	/**
	 * At most 12 entries; when a 13th path is added, the least recently used typeface is dropped.
	 */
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

	public FontTextView(Context context, AttributeSet attrs,
						int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if(isInEditMode()) return;// this is for the editor of android studio

		String typefaceName = null;
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.font_text_view);
			// Index 0 of font_text_view is the asset path, and it is null when the attribute is
			// absent.
			typefaceName = a.getString(0);
			a.recycle();
		}

		setTypeface(typefaceName);
	}

	public void setTypeface(String assetPath) {
        if (assetPath != null) {
            // A cache hit skips Typeface.createFromAsset; a miss loads the asset and stores it
            // under the path.
            Typeface typeface = sTypefaceCache.get(assetPath);
            
            if (typeface == null) {
                typeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
                
                sTypefaceCache.put(assetPath, typeface);
            }
            
            setTypeface(typeface);
			setPaintFlags(getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
