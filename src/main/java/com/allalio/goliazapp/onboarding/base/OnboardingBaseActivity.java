/*
 * Base for onboarding screens: after the parent's onCreate it makes the toolbar background
 * transparent and switches the window to full screen. getLayoutResource returns 0 here, and
 * subclasses return their own layout.
 */
package com.allalio.goliazapp.onboarding.base;

import android.os.Bundle;

import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.shared.helpers.WindowHelper;

public class OnboardingBaseActivity extends BaseActivity {
    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackgroundResource(android.R.color.transparent);
        WindowHelper.setFullScreen(this);
    }
}
