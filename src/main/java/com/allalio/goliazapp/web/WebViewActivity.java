/*
 * Shows a web page in an in-app WebView, taking the address and toolbar title from the launching
 * Intent. getStartIntent packs both extras, and onCreate reads them back, sets the title and loads
 * the page only when the address passes a URL-pattern check. The attached WebViewClient logs load
 * errors, closes the screen on any SSL error and keeps link navigation inside the WebView.
 */
package com.allalio.goliazapp.web;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Patterns;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.BaseActivity;

import timber.log.Timber;

public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    /**
     * Builds the launch Intent, and onCreate reads these same two extra keys back.
     */
    public static Intent getStartIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);

        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);

        return intent;
    }

    @BindView(R.id.webview)
    WebView webview;

    private String mUrl;
    private String mTitle;

    /**
     * Layout resource reported to BaseActivity for this screen.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);

        // The title may be null when the caller passed none.
        setToolbarTitle(mTitle);

        // The page loads only when the URL is non-empty and fully matches Patterns.WEB_URL;
        // otherwise the WebView stays blank and nothing is logged.
        if (!mUrl.isEmpty() && Patterns.WEB_URL.matcher(mUrl).matches()) {
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Load errors are only logged; the activity stays open with whatever the
                    // WebView shows.
                    Timber.d("onReceivedError: " + error.getDescription());
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // Cancelling makes the WebView refuse the page with the certificate problem,
                    // and finishing closes the screen instead of leaving it on an empty view.
                    handler.cancel();
                    WebViewActivity.this.finish();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false lets the WebView load every followed link itself rather than
                    // handing it to another app.
                    return false;
                }
            });
            webview.loadUrl(mUrl);
        }
    }
}
