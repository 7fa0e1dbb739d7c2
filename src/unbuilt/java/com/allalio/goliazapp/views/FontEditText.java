/*
 * Applies an asset typeface to an EditText at inflation and on later setTypeface(String) calls,
 * reusing typefaces that any FontTextView or FontEditText has already loaded.
 */
package com.allalio.goliazapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.collection.LruCache;

import com.allalio.goliazapp.R;

/**
 * An EditText with Typeface attribute, read from the font_text_view styleable.
 * Shares its typeface cache with {@link FontTextView}.
 */
public class FontEditText extends AppCompatEditText {

	/**
	 * Points at FontTextView's static cache, so a typeface loaded here is seen there too; only the
	 * reference is stored per instance.
	 */
	private LruCache<String, Typeface> sTypefaceCache = FontTextView.sTypefaceCache;

	public FontEditText(Context context) {
		super(context);
		init(null);
	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public FontEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if(isInEditMode()) return;

		String typefaceName = null;
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.font_text_view);
			typefaceName = a.getString(0);
			a.recycle();
		}

		setTypeface(typefaceName);
	}

	public void setTypeface(String assetPath) {
		// A null path, as when no attribute is set, changes nothing.
		if(assetPath != null){
			Typeface typeface = sTypefaceCache.get(assetPath);
			if(typeface == null){
				typeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
				sTypefaceCache.put(assetPath, typeface);
			}
			setTypeface(typeface);
			// Adds subpixel text while keeping the other paint flags.
			setPaintFlags(getPaintFlags()|Paint.SUBPIXEL_TEXT_FLAG);
		}
	}
}
