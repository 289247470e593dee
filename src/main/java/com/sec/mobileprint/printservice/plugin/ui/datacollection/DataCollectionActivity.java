/*
 * Shows the diagnostic-data consent screen: privacy text with tappable links and a checkbox that
 * writes the analytics preference. Link text is built as HTML anchors by makeLink, then htmlize
 * parses it and swaps each URL span for a click handler, so taps open LicenceViewActivity instead
 * of the default URL handler. The checkbox reads and writes the shared SpsPreferenceMgr analytics
 * flag. When the screen finishes and the caller asked for it through start, an opt-in/out
 * analytics event is sent if the preference changed.
 */
package com.sec.mobileprint.printservice.plugin.ui.datacollection;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.ui.LicenceViewActivity;
import com.sec.mobileprint.printservice.plugin.utils.AnalyticsOptInOutUtils;

public class DataCollectionActivity extends Activity {

    private AnalyticsOptInOutUtils mAnalyticsOptInOutUtils;
    private boolean mIsNeedOptInOutEvents;
    private SpsPreferenceMgr mPreferenceMgr;

    /**
     * The boolean travels as an intent extra and is read back in onCreate, defaulting to false
     * when the activity is opened some other way.
     */
    public static void start(Activity fromActivity, boolean needOptInOutEvents) {
        final Intent intent = new Intent(fromActivity, DataCollectionActivity.class);
        intent.putExtra("EXTRA_NEED_OPT_IN_OUT_EVENTS", needOptInOutEvents);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data_collection);
        initActionBar();

        mPreferenceMgr = SpsPreferenceMgr.getInstance(getApplicationContext());
        mAnalyticsOptInOutUtils = App.getAnalyticsOptInOutUtils();

        mIsNeedOptInOutEvents = getIntent().getBooleanExtra("EXTRA_NEED_OPT_IN_OUT_EVENTS", false);

        TextView privacyText = (TextView) findViewById(R.id.text_view_privacy_info);
        // The two anchors fill the format arguments of the body string, and the result is HTML
        // that htmlize must parse afterwards.
        privacyText.setText(getResources().getString(R.string.sps_diagnostic_usage_reporting_body,
                makeLink("sps://privacy_statement", "www.printvendor.example/go/privacy"),
                makeLink("http://www.google.com/policies/privacy/partners", "www.google.com/policies/privacy/partners")
        ));
        // Passes the span's own URL through, so the custom scheme link and the web link both reach
        // LicenceViewActivity unchanged.
        htmlize(privacyText, url -> LicenceViewActivity.start(DataCollectionActivity.this, url));

        TextView tvHpLink = (TextView) findViewById(R.id.hp_com_link);
        String text = tvHpLink.getText().toString();
        // The layout text serves both as the visible label and, with a scheme prefix, as the href.
        tvHpLink.setText(makeLink("http://" + text, text));
        // The clicked URL is ignored here and a fixed address is always opened.
        htmlize(tvHpLink, url -> LicenceViewActivity.start(DataCollectionActivity.this, "http://www.printvendor.example"));

        TextView tvPrivacyLink = (TextView) findViewById(R.id.text_view_online_privacy_link);
        tvPrivacyLink.setText(makeLink("sps://privacy_statement", getString(R.string.sps_hp_online_privacy_link)));
        htmlize(tvPrivacyLink, url -> LicenceViewActivity.start(DataCollectionActivity.this, url));

        CheckBox privacyCheckBox = (CheckBox) findViewById(R.id.checkbox_privacy);
        // The listener is attached before the stored value is applied, so setChecked(true) fires
        // it and writes true back; setChecked(false) on an unchecked box fires nothing.
        privacyCheckBox.setOnCheckedChangeListener((buttonView,isChecked) -> {
            mPreferenceMgr.getAnalyticsPreference().set(isChecked);
        });
        // An unset preference reads as false, so the box starts unchecked.
        privacyCheckBox.setChecked(mPreferenceMgr.getAnalyticsPreference().get(false));
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }
    }

    private String makeLink(String url, String text){
        return "<a href=\""+url+"\">"+(text==null?url:text)+"</a>";
    }

    private void htmlize(TextView text, LinkListener listener){
        final CharSequence source;
        // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the single-argument
        // parser.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            source = Html.fromHtml(text.getText().toString(), Html.FROM_HTML_MODE_LEGACY);
        }else{
            source = Html.fromHtml(text.getText().toString());
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        // Each anchor in the parsed text becomes one URLSpan over its label's character range.
        URLSpan[] urls = builder.getSpans(0,source.length(),URLSpan.class);
        for(final URLSpan span : urls){
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    listener.onClick(span.getURL());
                }
            };
            // The replacement span reuses the original range and flags so the same characters stay
            // tappable.
            builder.setSpan(clickSpan, builder.getSpanStart(span), builder.getSpanEnd(span), builder.getSpanFlags(span));
            // URLSpan is itself a ClickableSpan, so leaving it in place would also fire its
            // default view-intent on tap.
            builder.removeSpan(span);
        }
        text.setText(builder);
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private interface LinkListener{
        void onClick(String url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is handled as Back, while super still gets the item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // isFinishing excludes teardown for configuration changes, so the event goes out only once
        // per real exit.
        if (isFinishing() && mIsNeedOptInOutEvents) {
            mAnalyticsOptInOutUtils.sendOptInOutIfChanged(false);
        }

        super.onDestroy();
    }
}
