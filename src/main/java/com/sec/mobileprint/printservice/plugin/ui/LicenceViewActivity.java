package com.sec.mobileprint.printservice.plugin.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class LicenceViewActivity extends Activity {

    private static final Map<String, CustomUrl> CUSTOM_URL_MAP = new HashMap<String, CustomUrl>() {{
        put("sps://open_source", new CustomUrl() {

            @Override
            public String getUrl(Context context) {
                return PluginUtils.getOpenSourceLicenceUrl();
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.sps_open_source_licenses);
            }
        });
        put("sps://calnolin_license", new CustomUrl() {

            @Override
            public String getUrl(Context context) {
                return PluginUtils.getCalnolinLicenceUrl();
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.sps_calnolin_licenses);
            }
        });
        put("sps://calnolin_opensource_license", new CustomUrl() {

            @Override
            public String getUrl(Context context) {
                return PluginUtils.getCalnolinOpenSourceLicenceUrl();
            }

            @Override
            public String getTitle(Context context) {
                return context.getString(R.string.sps_calnolin_opensource_licenses);
            }
        });
    }};

    private WebView mWebView;
    private ActionMode mMode;

    /**
     * Both methods take a Context so the title can be read from string resources when the page
     * opens.
     */
    private interface CustomUrl {
        String getUrl(Context context);
        String getTitle(Context context);
    }

    public static void start(Context context, String url) {
        if (url.startsWith("sps://")) {
            if (url.equals("sps://eula")) {
                startBrowser(context, PluginUtils.getEulaUrl(context));
            } else if (url.equals("sps://privacy_statement")) {
                startBrowser(context, PluginUtils.getPrivacyStatementUrl(context));
            } else {
                Intent intent = new Intent(context, LicenceViewActivity.class);
                intent.putExtra("url", url);

                context.startActivity(intent);
            }
        } else {
            startBrowser(context, url);
        }
    }

    /**
     * Catches any failure to start, such as no app handling the URI, and only logs it. The caller
     * gets no result and the user sees nothing.
     */
    private static void startBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Returns early when the window has no action bar. Otherwise it shows the up arrow and the
     * title, which translateUrlAndSetTitle may set afterwards.
     */
    private void initActionBar() {

        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.open_source);

        initActionBar();

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean res = false;

                if(url.startsWith("sps://")) {
                    LicenceViewActivity.start(LicenceViewActivity.this, url);
                    res = true;
                }

                return res;
            }
        });

        Intent intent = getIntent();
        if(intent != null) {
            String urlStr = intent.getStringExtra("url");
            if(!TextUtils.isEmpty(urlStr)) {
                urlStr = translateUrlAndSetTitle(urlStr);

                mWebView.loadUrl(urlStr);
            }
        }
    }

    /**
     * Looks up the exact string in CUSTOM_URL_MAP. On a match it sets the activity title and
     * returns the mapped URL. Otherwise it returns the input unchanged and leaves the current
     * title as it is.
     */
    private String translateUrlAndSetTitle(String urlStr) {
        String title = null;
        CustomUrl customUrl = CUSTOM_URL_MAP.get(urlStr);
        if(customUrl != null) {
            title = customUrl.getTitle(this);
            urlStr = customUrl.getUrl(this);
        }

        if(title != null) {
            setTitle(title);
        }

        return urlStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mWebView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            closeActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        closeActivity();
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // Keeps the mode so closeActivity can end it. onActionModeFinished clears it again.
        mMode = mode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        mMode = null;
    }

    /**
     * Ends any open action mode before finishing. A failure while ending it is only logged, so
     * finish still runs.
     */
    private void closeActivity() {
        try {
            if(mMode != null) {
                mMode.finish();
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        finish();
    }
}
