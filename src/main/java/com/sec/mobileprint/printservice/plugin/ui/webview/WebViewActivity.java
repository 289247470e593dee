/*
 * Opens a URL passed in the intent inside a WebView, with JavaScript and zoom enabled and file
 * access turned off. A progress view shows until a page finishes loading, and the title comes from
 * the intent. start packs the URL, title and night flag into the extras that onCreate reads. The
 * up button always finishes the activity, while Back first steps through the WebView history and
 * finishes only when there is nothing left to go back to.
 */
package com.sec.mobileprint.printservice.plugin.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.ui.BaseActivity;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

/**
 * Shows one web page (the FAQ) with a title. Links open inside the page; Back steps through the
 * page history before it closes the activity.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Extra keys shared by start and onCreate; a caller that builds its own intent must use these
     * keys.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_IS_NIGHT = "is_night";

    private WebView mWebView;
    private View mProgressBarView;

    /**
     * @param isNight true forces dark rendering of the page; false follows the app's night mode.
     */
    public static void start(Context context, String url, String title, boolean isNight) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_IS_NIGHT, isNight);
        // Callers may hold an application or service context.
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task, or
            // the platform rejects the launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        String title = intent.getStringExtra(EXTRA_TITLE);
        // An empty or missing title leaves the activity's own title in place.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        mProgressBarView = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.web_view);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Overview mode combined with a wide viewport zooms out, so pages laid out wider than the
        // screen fit its width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);

        if (intent.getBooleanExtra(EXTRA_IS_NIGHT, false)) {
            // Force dark is applied only where the installed WebView supports it; otherwise the
            // page keeps its own colors.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);
            }
        } else {
            UiUtils.setDarkModeIfSupportedByWebView(this, mWebView);
        }

        // The progress view hides after the first finished load and stays hidden for later pages,
        // since nothing shows it again.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBarView.setVisibility(View.GONE);
            }
        });

        // The callback is registered with this activity as its owner and is enabled from the
        // start, so it replaces the default Back action while the activity is alive.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // mWebView is set to null in onDestroy, which is why this check is needed.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else {
            // With no URL nothing ever loads, so onPageFinished would never hide the progress
            // view.
            mProgressBarView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
