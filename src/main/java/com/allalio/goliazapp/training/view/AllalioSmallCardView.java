/*
 * Small card with a title, an info line and an image. Texts come from XML attributes in init or
 * from setup; the image is set through a Glide helper by path or URL, or directly from a bitmap.
 * The helper is created in the constructor before init, so it exists for any later image call.
 */
package com.allalio.goliazapp.training.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;
import com.allalio.goliazapp.shared.views.FontTextView;

/**
 * Small card with a title, an info line and an image. It reuses the AllalioCardView styleable and
 * reads only index 4 (title) and 3 (info).
 */
public class AllalioSmallCardView extends LinearLayout {

    private static final int LAYOUT = R.layout.view_small_card_allalio;
    private FontTextView title;
    private FontTextView info;
    private AppCompatImageView image;

    /**
     * One helper per view, built from the constructor's context.
     */
    private GlideHelper glideHelper;

    public AllalioSmallCardView(Context context) {
        this(context, null, 0);
    }

    public AllalioSmallCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllalioSmallCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        glideHelper = new GlideHelper(context);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), LAYOUT, this);

        // Looked up before the attribute branch, since setup writes into these views.
        title = (FontTextView) findViewById(R.id.title);
        info = (FontTextView) findViewById(R.id.info);
        image = (AppCompatImageView) findViewById(R.id.image);

        if (attrs != null) {
            // Getting style from attr
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AllalioCardView);

            // Getting info attr
            String title = typedArray.getString(R.styleable.AllalioCardView_acvTitle);
            String info = typedArray.getString(R.styleable.AllalioCardView_acvSubtitle);
            // Texts are applied before recycle, while the typed array is still valid.
            setup(title, info);

            // setClipToOutline needs API 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                image.setClipToOutline(true);

            typedArray.recycle();
        }
    }

    /**
     * Replaces both texts at once with no checks on the arguments.
     */
    public void setup(String title, String info) {
        this.title.setText(title);
        this.info.setText(info);
    }

    /**
     * All four arguments go to the helper unchanged; how the local path, base URL, URL and size
     * combine is decided there.
     */
    public void setAndCacheImage(String imagePath, String baseUrl, String url, int size) {
        glideHelper.loadAndCacheLocalImage(image, imagePath, baseUrl, url, size);
    }

    public void setImage(String url) {
        glideHelper.loadUrlInto(url, image);
    }

    /**
     * Sets the bitmap directly on the image view without going through Glide.
     */
    public void setImageBitmap(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }
}
