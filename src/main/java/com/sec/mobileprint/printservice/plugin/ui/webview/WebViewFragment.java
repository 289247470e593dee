/*
 * Shows the FAQ page in a WebView, with JavaScript and gesture zoom enabled and file access turned
 * off. onAttach keeps the context, onCreateView inflates the layout and finds the progress bar,
 * and onViewCreated configures the WebView and loads the URL. A WebViewClient hides the progress
 * bar when a page finishes loading. It also sets mURLClicked whenever a link navigation happens,
 * which callers read with isUrlClicked and clear with setUrlClicked.
 */
package com.sec.mobileprint.printservice.plugin.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

public class WebViewFragment extends Fragment {
    private WebView mWebView;
    /**
     * Stays true from the first link navigation until a caller resets it.
     */
    private boolean mURLClicked = false;
    /**
     * Stored in onAttach, which runs before onViewCreated, so it is set before initWebView needs
     * it for the dark mode setting.
     */
    private Context mContext;
    private View mProgressBarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        mProgressBarView = view.findViewById(R.id.progressBar);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = view.findViewById(R.id.faq_web_view);
        initWebView();
        loadFaqUrl();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void enableJavaScriptAndBrowserFeatures(final WebView webView) {
        // Set the browser WebView options to use the full screen and support javascript and
        // zooming by gestures - hide the on-screen zoom controls
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        // JavaScript may run, but it cannot open new windows without a user action.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Pinch zoom works through the built-in controls, and setDisplayZoomControls(false) hides
        // their on-screen buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        // This applies dark mode to the field mWebView rather than the webView parameter, which is
        // the same view when called from initWebView.
        UiUtils.setDarkModeIfSupportedByWebView(mContext, mWebView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Set up the WebView - enable JavaScript and track link clicks and page loading
        UiUtils.setDarkModeIfSupportedByWebView(mContext, mWebView);
        enableJavaScriptAndBrowserFeatures(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Returning false lets the WebView load the link itself while recording that the
                // user left the first page.
                mURLClicked = true;
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden after every finished page and is never shown again here.
                mProgressBarView.setVisibility(View.GONE);
            }
        });
    }

    public void loadFaqUrl() {
        // Does nothing before onViewCreated has found the WebView.
        if (mWebView != null) {
            final String faqUrl = PluginUtils.getFaqUrl();
            mWebView.loadUrl(faqUrl);
        }
    }

    public boolean isUrlClicked() {
        return mURLClicked;
    }

    public void setUrlClicked(boolean urlClicked) {
        this.mURLClicked = urlClicked;
    }
}
