/*
 * Opens a full-screen viewer for one image URL passed in the start intent, and lets the user zoom
 * and pan it. onTouchEvent feeds every event to a ScaleGestureDetector, whose listener keeps the
 * scale between 1 and 5. It handles one-finger panning itself, from the last touch position. Scale
 * and translation apply to the ImageView as a whole rather than to its image matrix.
 */
package com.allalio.goliazapp.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one image on the whole screen. Two fingers zoom it, one finger moves a zoomed image.
 */
public class PinchAndZoomActivity extends BaseActivity {

    private static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";
    private static final float MAX_SCALE = 5f;

    private ImageView mImageView;
    private ScaleGestureDetector mScaleDetector;
    /**
     * 1 means unzoomed; panning is allowed only above it.
     */
    private float mScale = 1f;
    private float mLastX, mLastY;

    public static Intent getStartIntent(Context context, String imageUrl) {
        Intent intent = new Intent(context, PinchAndZoomActivity.class);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        return intent;
    }

    public static void startActivity(Context context, String imageUrl) {
        context.startActivity(getStartIntent(context, imageUrl));
    }

    @Override
    protected int getLayoutResource() {
        // The view is built in code in onCreate instead of from a layout.
        return NO_LAYOUT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageView = new ImageView(this);
        mImageView.setBackgroundColor(Color.BLACK);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(mImageView);
        // Glide loads the URL asynchronously and ties the request to this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_IMAGE_URL)).into(mImageView);

        mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running scale by this step's factor and clamps it: 4.5 times 1.2
                // gives 5.4, which is clamped to 5; 1.1 times 0.8 gives 0.88, which is raised to
                // 1.
                mScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                mImageView.setScaleX(mScale);
                mImageView.setScaleY(mScale);
                // Back at scale 1 the image is recentered, since a leftover offset would leave
                // empty space on screen.
                if (mScale == 1f) {
                    mImageView.setTranslationX(0);
                    mImageView.setTranslationY(0);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so its isInProgress state is current for the
        // checks below.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only a zoomed image, with one finger and outside a pinch, by the move since
                // the last event; x going from 100 to 130 shifts the image 30 pixels right.
                if (mScale > 1f && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mImageView.setTranslationX(mImageView.getTranslationX() + event.getX() - mLastX);
                    mImageView.setTranslationY(mImageView.getTranslationY() + event.getY() - mLastY);
                }
                // Updated even when not panning, so the next pan starts from the current finger
                // position without a jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking continues from another one: if index 0 lifts,
                // index 1 is used, otherwise index 0, so panning resumes without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
        }
        return true;
    }
}
