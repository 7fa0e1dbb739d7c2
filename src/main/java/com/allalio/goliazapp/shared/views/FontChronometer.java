/*
 * Chronometer that can take its typeface from an asset path in the font_text_view attribute. It
 * also records whether it was last started or stopped, readable through isRunning.
 */
package com.allalio.goliazapp.shared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Chronometer;

import com.allalio.goliazapp.R;

public class FontChronometer extends Chronometer {

    /**
     * Changed only by the start and stop overrides below, so it reflects only calls made through
     * them.
     */
    private boolean isRunning = false;

    private String mTypeface;

    public FontChronometer(Context context) {
        super(context);
        init(null);
    }

    public FontChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FontChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (isInEditMode())
            return;

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.font_text_view);
            mTypeface = a.getString(0);
            a.recycle();
        }

        if (mTypeface != null) {
            // Unlike the font views, no cache is used here; each instance reads the asset again.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), mTypeface);
            setTypeface(typeface);
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void start() {
        super.start();
        isRunning = true;
    }

    @Override
    public void stop() {
        super.stop();
        isRunning = false;
    }
}
