package com.allalio.goliazapp.splash.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.MainConfig;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.allalio.goliazapp.users.User;

/**
 * The launcher. Every way into the app passes here: with no stored user it opens the intro (log in
 * or register); a stored user goes on to the onboarding until it is done, then to the main screen.
 */
public class SplashActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return NO_LAYOUT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager sessionManager = DataManager.getManager(SessionManager.class);
        RouterHelper routerHelper = new RouterHelper(this);
        User user = sessionManager.getUser();
        if (user == null) {
            routerHelper.navigateToIntro();
        } else {
            sessionManager.checkPNToken();
            if (!user.is_onboarding_complete) {
                routerHelper.navigateToOnboarding();
            } else {
                startActivity(MainConfig.Companion.getStartIntent(this, -1, null));
            }
        }
        finish();
    }
}
