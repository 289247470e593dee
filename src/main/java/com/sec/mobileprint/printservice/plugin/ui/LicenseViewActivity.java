package com.sec.mobileprint.printservice.plugin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class LicenseViewActivity extends BaseActivity {

    /**
     * Prefix that marks in-app links; both start and the WebViewClient test for it with
     * startsWith.
     */
    public static final String SCHEME_SPS = "sps://";
    public static final String OPEN_SOURCE_URL = SCHEME_SPS + "open_source";
    public static final String EULA_URL = SCHEME_SPS + "eula";
    public static final String HP_PRIVACY_STATEMENT_URL = SCHEME_SPS + "privacy_statement";
    public static final String GOOGLE_PRIVACY_STATEMENT_URL = SCHEME_SPS + "google_privacy_statement";

    /**
     * Intent extra key that carries the custom link from start to onCreate.
     */
    public static final String EXTRA_URL = "url";

    public static final String CALNOLIN_OPENSOURCE_LICENSE_URL = SCHEME_SPS + "calnolin_opensource_license";
    public static final String CALNOLIN_LICENSE_URL = SCHEME_SPS + "calnolin_license";

    /**
     * Gives the real URL and the screen title for one custom link, both read from string resources
     * through the given Context.
     */
    private interface CustomUrl {

        String getUrl(Context context);

        String getTitle(Context context);
    }

    private static final Map<String, CustomUrl> CUSTOM_URL_MAP = new HashMap<String, CustomUrl>() {{
        put(OPEN_SOURCE_URL, new CustomUrl() {
            @Override
            public String getUrl(Context context) {
                return context.getString(R.string.license_mobileprint_android);
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.sps_open_source_licenses);
            }
        });
        put(CALNOLIN_OPENSOURCE_LICENSE_URL, new CustomUrl() {
            @Override
            public String getUrl(Context context) {
                return context.getString(R.string.calnolin_open_source_licenses_file);
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.sps_calnolin_opensource_licenses);
            }
        });
    }};

    /**
     * The running action mode, such as a text selection in the WebView, kept so closeActivity can
     * end it before finishing.
     */
    private ActionMode mMode;
    private WebView mWebView;

    public static void start(Context context, String url) {
        Timber.d("start(%s)", url);
        if (url.startsWith(SCHEME_SPS)) {
            if (url.equals(EULA_URL)) {
                PluginUtils.startBrowser(context, PluginUtils.getEulaUrl(context.getApplicationContext()));
            } else if (url.equals(HP_PRIVACY_STATEMENT_URL)) {
                PluginUtils.startBrowser(context, PluginUtils.getHpPrivacyStatementUrl(context));
            } else if (url.equals(GOOGLE_PRIVACY_STATEMENT_URL)) {
                PluginUtils.startBrowser(context, PluginUtils.getGooglePrivacyStatementUrl(context));
            } else {
                Intent intent = new Intent(context, LicenseViewActivity.class);
                intent.putExtra(EXTRA_URL, url);
                context.startActivity(intent);
            }
        } else {
            PluginUtils.startBrowser(context, url);
        }
    }


    /**
     * Shows the title and an up arrow with a custom back icon; does nothing when the theme gives
     * no action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.action_icon_back);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShowScreenEvent.Screen.SCREEN_LICENSE.send(getApplication());

        setContentView(R.layout.open_source);

        initActionBar();

        mWebView = findViewById(R.id.web_view);

        UiUtils.setDarkModeIfSupportedByWebView(this, mWebView);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Prefixed links are handed to start and consumed by returning true; returning false lets
        // the WebView load every other link itself.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith(SCHEME_SPS)) {
                    LicenseViewActivity.start(LicenseViewActivity.this, url);
                    return true;
                }

                return false;
            }
        });

        // Back goes through closeActivity so that any action mode is finished before the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra(EXTRA_URL);

            // A missing or empty extra leaves the WebView blank.
            if (!TextUtils.isEmpty(url)) {
                // CALNOLIN_LICENSE_URL has no entry in CUSTOM_URL_MAP. Its text comes from a string
                // resource and is loaded as HTML data, not fetched from a URL.
                if (url.equals(CALNOLIN_LICENSE_URL)) {
                    setTitle(R.string.calnolin_eula_information_title);

                    mWebView.loadData(getString(R.string.calnolin_eula_text), "text/html", "UTF-8");
                } else {
                    // Also sets the screen title as a side effect when the link is in the map.
                    url = translateUrlAndSetTitle(url);

                    mWebView.loadUrl(url);
                }
            }
        }
    }

    /**
     * Get real URL by the given custom URL and set the matching title.
     * Custom URL starts with SCHEME_SPS.
     *
     * @param url Custom URL
     * @return Real URL
     */
    private String translateUrlAndSetTitle(String url) {
        // Defaults to the input, so an unmapped link is loaded as given and the default title is
        // kept.
        String result = url;
        String title = null;

        CustomUrl customUrl = CUSTOM_URL_MAP.get(url);

        if (customUrl != null) {
            title = customUrl.getTitle(this);
            result = customUrl.getUrl(this);
        }

        if (title != null) {
            setTitle(title);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mWebView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mMode = mode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        mMode = null;
    }

    /**
     * Closes the activity, finishing any running action mode first.
     */
    private void closeActivity() {
        // A failure while ending the action mode is only logged, so finish() still runs.
        try {
            if (mMode != null) {
                mMode.finish();
            }
        } catch (Exception e) {
            Timber.w(e);
        }
        finish();
    }
}
