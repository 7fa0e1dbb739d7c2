/*
 * Inflates the premium card layout into itself and keeps a reference to its go-premium button.
 */
package com.allalio.goliazapp.training.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.allalio.goliazapp.R;

public class PremiumCardView extends FrameLayout {

    private static final int LAYOUT = R.layout.view_card_premium;
    private View buttonGoPremium;

    /**
     * Every constructor chains to the three-argument one, so init runs exactly once whichever is
     * used.
     */
    public PremiumCardView(Context context) {
        this(context, null);
    }

    public PremiumCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), LAYOUT, this);

        buttonGoPremium = findViewById(R.id.button_go_premium);
    }
}
