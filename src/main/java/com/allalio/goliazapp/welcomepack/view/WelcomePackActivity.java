/*
 * Hosts the welcome-pack screen, using the activity_welcome_pack layout and setting the toolbar
 * title from the extra passed at launch. Its two start Intents differ only in the single-top flag.
 */
package com.allalio.goliazapp.welcomepack.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;

public class WelcomePackActivity extends BaseActivity {
    /**
     * Private, so callers must use the two Intent builders below.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";

    public static Intent getStartingIntent(Context context, String title) {
        Intent intent = new Intent(context, WelcomePackActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the task instead of
     * starting another one.
     */
    public static Intent getStartingIntentWithClearTask(Context context, String title) {
        Intent intent = new Intent(context, WelcomePackActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_welcome_pack;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }


}
