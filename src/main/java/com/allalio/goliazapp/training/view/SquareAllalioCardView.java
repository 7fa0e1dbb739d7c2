/*
 * Card with the same corner slots, attributes and type rules as AllalioCardView, using a plain
 * ImageView. init looks up the slots and applies the XML attributes through setup, which picks a
 * visibility pattern that setTitles applies before writing text into the slots of that type.
 * onMeasure writes the layout params from the measured width on every pass before the normal
 * measuring runs.
 */
package com.allalio.goliazapp.training.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

/**
 * Same title and type rules as AllalioCardView, but the height is forced to three quarters of the
 * width.
 */
public class SquareAllalioCardView extends FrameLayout {

    /**
     * Corner types as read from acvCornerType; 3 is the default when the attribute is absent, and
     * values outside 1 to 6 match no case in setup.
     */
    private final static int UP_LEFT = 1;
    private final static int UP_RIGHT = 2;
    private final static int BOTTOM_LEFT = 3;
    private final static int BOTTOM_RIGHT = 4;
    private final static int BOTTOM_LEFT_NO_SUBTITLE = 5;
    private final static int BOTTOM_RIGHT_NO_SUBTITLE = 6;
    private static final int LAYOUT = R.layout.layout_square_allalio_card_view;
    private FontTextView leftTitle;
    private FontTextView rightTitle;
    private FontTextView bottomLeftTitle;
    private FontTextView bottomRightTitle;
    private FontTextView leftSubtitle;
    private FontTextView rightSubtitle;
    private ImageView image;

    public SquareAllalioCardView(Context context) {
        this(context, null);
    }

    public SquareAllalioCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareAllalioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Views are found before the attributes are read, since setup writes into them; with null
     * attrs only inflation happens.
     */
    private void init(AttributeSet attrs) {
        inflate(getContext(), LAYOUT, this);

        leftSubtitle = (FontTextView) findViewById(R.id.left_subtitle);
        rightSubtitle = (FontTextView) findViewById(R.id.right_subtitle);
        leftTitle = (FontTextView) findViewById(R.id.left_title);
        rightTitle = (FontTextView) findViewById(R.id.right_title);
        bottomLeftTitle = (FontTextView) findViewById(R.id.bottom_left_title);
        bottomRightTitle = (FontTextView) findViewById(R.id.bottom_right_title);
        image = (ImageView) findViewById(R.id.image);

        if (attrs != null) {
            // Getting style from attr
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AllalioCardView);

            // Getting info attr
            int type = typedArray.getInt(R.styleable.AllalioCardView_acvCornerType, BOTTOM_LEFT);
            String title = typedArray.getString(R.styleable.AllalioCardView_acvTitle);
            String subtitle = typedArray.getString(R.styleable.AllalioCardView_acvSubtitle);
            Drawable drawable = typedArray.getDrawable(R.styleable.AllalioCardView_acvImage);

            // setClipToOutline needs API 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                image.setClipToOutline(true);

            if (drawable != null)
                image.setImageDrawable(drawable);

            // Applied before recycle, while the typed array is still valid.
            setup(type, title, subtitle);

            // Recycled after the last read. typedArray must not be used after this.
            typedArray.recycle();
        }
    }

    /**
     * Visibilities are all set first, then text goes only to the slots of the given type; subtitle
     * text is written only for types 1 and 2. Example: type 4 with "Swim" writes "Swim" into
     * bottomRightTitle alone.
     */
    private void setTitles(int lTitleVisibility, int rTitleVisibility, int brTitleVisibility, int blTitleVisibility, int lSubtitleVisibility, int rSubtitleVisibility, int type, String title, String subtitle) {
        leftTitle.setVisibility(lTitleVisibility);
        rightTitle.setVisibility(rTitleVisibility);
        bottomRightTitle.setVisibility(brTitleVisibility);
        bottomLeftTitle.setVisibility(blTitleVisibility);
        leftSubtitle.setVisibility(lSubtitleVisibility);
        rightSubtitle.setVisibility(rSubtitleVisibility);

        if (type == UP_RIGHT) {
            rightTitle.setText(title);
            rightSubtitle.setText(subtitle);
        } else if (type == UP_LEFT) {
            leftTitle.setText(title);
            leftSubtitle.setText(subtitle);
        } else if (type == BOTTOM_LEFT || type == BOTTOM_LEFT_NO_SUBTITLE)
            bottomLeftTitle.setText(title);
        else if (type == BOTTOM_RIGHT || type == BOTTOM_RIGHT_NO_SUBTITLE)
            bottomRightTitle.setText(title);
    }

    /**
     * Example: setup(2, "Bike", "10 km") shows rightTitle "Bike" and rightSubtitle "10 km" and
     * hides the rest. Types 3 and 5 share one pattern.
     */
    public void setup(int type, String title, String subtitle) {
        switch (type) {
            case UP_LEFT:
                setTitles(VISIBLE, GONE, GONE, GONE, VISIBLE, GONE, type, title, subtitle);
                break;
            case UP_RIGHT:
                setTitles(GONE, VISIBLE, GONE, GONE, GONE, VISIBLE, type, title, subtitle);
                break;
            case BOTTOM_RIGHT:
                setTitles(GONE, GONE, VISIBLE, GONE, GONE, VISIBLE, type, title, subtitle);
                break;
            case BOTTOM_LEFT:
                setTitles(GONE, GONE, GONE, VISIBLE, GONE, GONE, type, title, subtitle);
                break;
            case BOTTOM_LEFT_NO_SUBTITLE:
                setTitles(GONE, GONE, GONE, VISIBLE, GONE, GONE, type, title, subtitle);
                break;
            case BOTTOM_RIGHT_NO_SUBTITLE:
                setTitles(GONE, GONE, VISIBLE, GONE, GONE, GONE, type, title, subtitle);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of the width spec is used, so whatever size an unspecified spec
        // carries becomes the width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 400 gives 300.0, so height 300; width 333 gives 249.75, truncated to 249
        // by the cast below.
        double height = width * 0.75;

        // getLayoutParams() must be non-null here, so the view needs layout params from its parent
        // before being measured.
        getLayoutParams().height = (int) height;
        getLayoutParams().width = width;

        // super still receives the original specs, so the new params take effect when the parent
        // measures this view again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImage() {

    }
}
