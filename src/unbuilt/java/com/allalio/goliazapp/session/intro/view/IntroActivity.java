/*
 * Shows the intro screen: a pager of onboarding text pages with a circle indicator, over a muted,
 * looping background video. The video player is a static field shared by all instances. It is
 * created only when the TextureView's surface becomes available, and it is released when either
 * the surface is destroyed or the activity is destroyed. Whichever runs first nulls it, so the
 * other does nothing. If playback errors while the surface is still available, the player is
 * rebuilt through the same surface callback. The two buttons either open registration or route to
 * login.
 */
package com.allalio.goliazapp.session.intro.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;
import com.allalio.goliazapp.helpers.RouterHelper;
import com.allalio.goliazapp.helpers.WindowHelper;
import com.allalio.goliazapp.session.register.view.RegisterActivity;

import me.relex.circleindicator.CircleIndicator;

import timber.log.Timber;

/**
 * Intro screen: a ViewPager of onboarding pages with a circle indicator, shown over a
 * looping background video.
 */
public class IntroActivity extends BaseActivity implements TextureView.SurfaceTextureListener, MediaPlayer.OnErrorListener {
    @BindView(R.id.pager_intro)
    ViewPager mPager;
    @BindView(R.id.indicator_circle)
    CircleIndicator mIndicator;
    @BindView(R.id.video_texture_view)
    TextureView mVideoView;

    RouterHelper routerHelper;
    private final static int LAYOUT = R.layout.activity_intro;
    private final static String EXTRA_ONBOARDING = "EXTRA_ONBOARDING";
    /**
     * Static, so a player started by one instance is visible to, and may be released by, another
     * instance's callbacks.
     */
    private static MediaPlayer mediaPlayer;

    public static Intent getStartIntent(final Context context, boolean showOnboarding) {
        Intent intent = new Intent(context, IntroActivity.class);
        intent.putExtra(EXTRA_ONBOARDING, showOnboarding);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.setFullScreen(this);
        routerHelper = new RouterHelper(this);
        // The onboarding route is triggered only on a fresh launch with the extra set. When the
        // activity is recreated, savedInstanceState is non-null, so onboarding is not opened
        // again.
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_ONBOARDING, false)) {
            routerHelper.navigateToOnboarding();
        }
        initUi();
    }

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Binds the views, sets up the pager and listens for the video surface.
     */
    private void initUi() {
        // Binding must happen before initPager and the listener setup, because both use the fields
        // it fills.
        ButterKnife.bind(this);
        initPager();
        mVideoView.setSurfaceTextureListener(this);
    }


    private void initPager() {
        OnboardPageAdapter pagerAdapter = new OnboardPageAdapter(this, getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        // And finaly, wire the indicator view widget with the ViewPager, to move when swipe.
        mIndicator.setViewPager(mPager);
    }

    private void initMediaPlayer() {
        // The android.resource URI points at the raw resource intro_background_video in this app's
        // own package.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/intro_background_video");
        mediaPlayer = null;
        // The application context is used so the player does not hold on to this activity.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), uri);
        mediaPlayer.setOnErrorListener(this);
    }

    //==============================================================================================
    // TEXTURE VIEW
    //==============================================================================================

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        initMediaPlayer();
        // Once setSurface has handed the Surface to the player, the local wrapper is released on
        // the last line.
        Surface s = new Surface(surface);

        if (mediaPlayer != null) {
            mediaPlayer.setSurface(s);
            // Volume 0 on both channels mutes the background video, and looping keeps it playing
            // while the intro is visible.
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        s.release();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after the player
        // has been stopped.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @OnClick({R.id.start_tv, R.id.login_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Start opens registration directly, while login goes through the RouterHelper.
            case R.id.start_tv:
               startActivity(new Intent(IntroActivity.this,RegisterActivity.class));
                break;
            case R.id.login_tv:
                routerHelper.navigateToLogin();
                break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Timber.d("TimberLog onTimeout: " + mp);
        // The rebuild only happens when the failing player is the current one and the surface
        // still exists. It reuses onSurfaceTextureAvailable, which creates a fresh player and
        // assigns it to the static field.
        if (mp == mediaPlayer && mVideoView.isAvailable()) {
            mp.release();
            onSurfaceTextureAvailable(mVideoView.getSurfaceTexture(), mVideoView.getWidth(), mVideoView.getHeight());
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }


}
