/*
 * Shows a web page in a VideoEnabledWebView with JavaScript on, taking the URL and navigation
 * position from fragment arguments. ButterKnife binds the two layouts in onCreateView before
 * setupUi, which passes them to the chrome client. When page video toggles full screen, the
 * client's callback changes window flags, system UI visibility and orientation, then tells the
 * host through IFullScreen. onAttach sets the listener and onDetach clears it, and onDestroyView
 * releases the bindings.
 */
package com.allalio.goliazapp.web;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.main.view.MainFragment;

public class WebFragment extends MainFragment {

    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_POSITION = "EXTRA_POSITION";
    VideoEnabledWebView baseWv;
    Unbinder unbinder;
    /**
     * Follows the state last reported by the chrome client's full-screen toggle.
     */
    public boolean isFullscreen;
    /**
     * Non-null only while attached to a context that implements IFullScreen.
     */
    IFullScreen mListener;
    @BindView(R.id.base_webview_layout)
    RelativeLayout baseWvLayout;
    @BindView(R.id.video_layout)
    RelativeLayout videoLayout;
    @BindView(R.id.loading_progress_bar)
    ProgressBar mLoading;

    private String mUrl;
    private int position;

    private String getUrlToLoad() {
        String https = "https://" + mUrl;
        // A URL that already has a scheme is loaded as given; any other URL is prefixed with https://
        return (mUrl.startsWith("http://") || mUrl.startsWith("https://") ? mUrl : https);
    }

    /**
     * The URL and position travel in the arguments Bundle, which Android restores along with a
     * recreated fragment.
     */
    public static WebFragment newInstance(String url, int position) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putInt(EXTRA_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after ButterKnife.bind, because baseWvLayout and videoLayout are passed to the
     * chrome client here.
     */
    private void setupUi(View rootView) {
        baseWv = (VideoEnabledWebView) rootView.findViewById(R.id.webView);
        baseWv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        baseWv.getSettings().setJavaScriptEnabled(true);
        VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(baseWvLayout, videoLayout, null, baseWv);
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen) {
                    isFullscreen = true;
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    // Hides the status bar and keeps the screen on while video plays full screen.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    // Lets the sensor rotate the screen during full-screen playback; leaving full
                    // screen locks it back to portrait.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    mListener.onEnterFullScreen();
                } else {
                    isFullscreen = false;
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    // AND with the inverted masks clears only these two flags and leaves the
                    // window's other flags as they were.
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        //noinspection all
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mListener.onExitFullScreen();
                }
            }
        });
        baseWv.setWebChromeClient(webChromeClient);
        baseWv.setWebViewClient(new WebViewClient());

        baseWv.loadUrl(getUrlToLoad());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that don't implement IFullScreen are not registered, and mListener stays null.
        if (context instanceof IFullScreen) {
            mListener = (IFullScreen) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(EXTRA_URL);
            position = getArguments().getInt(EXTRA_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupUi(rootView);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound layouts once the view is gone.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title depends on an exact URL match: the shop URL gives "Shop", the blog URL gives
        // "Blog", and any other URL gives an empty string.
        updateNavigationTitle("Web", mUrl.equals("http://fitness.example/shop") ? "Shop" : mUrl.equals("http://fitness.example/blog/?webview=true") ? "Blog" : "", position);
    }
}
