/*
 * Chronometer that applies a typeface from an asset path given in XML and records whether it was
 * last started or stopped.
 */
package com.allalio.goliazapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Chronometer;

import com.allalio.goliazapp.R;

public class FontChronometer extends Chronometer {


	private String mTypeface;
	private boolean isRunning = false;

	public FontChronometer(Context context){
		super(context);
		init(null);
	}

	public FontChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public FontChronometer(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if(isInEditMode()) return;// this is for the editor of android studio

		if(attrs != null){
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.font_text_view);
			mTypeface = a.getString(0);
			a.recycle();
		}

		if(mTypeface != null){
			// Unlike the Font*View classes this uses no cache, so each instance loads the asset
			// again.
			Typeface Myfont = Typeface.createFromAsset(getContext().getAssets(), mTypeface);
			setTypeface(Myfont);
		}
	}


	public boolean isRunning(){
		// Mirrors the last start or stop call made through this class; it is false until start is
		// called.
		return  isRunning;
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
