/*
 * Checks the help paths shown when the print service is disabled. The service is marked disabled
 * by writing its flattened component name into the secure setting named by
 * ShadowPrintManager.DISABLED_PRINT_SERVICES, and home must then show TroubleshootingFragment. The
 * checklist's links must start Wi-Fi settings and the add-printer screen, and the contact link
 * must open the FAQ tab. The FAQ page activity must load the FAQ URL. Links are followed through
 * tapLink.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.ui.webview.WebViewActivity;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.host.ShadowPrintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With the print service off, home shows the troubleshooting checklist; its links reach their targets, the FAQ tab and page load the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class FaqAndTroubleshootingTest {
    @org.junit.Before
    public void setUp() throws Exception {
        ScreensOpenTest.freshProcess();
    }


    /**
     * Clicks the first ClickableSpan whose text equals linkText exactly, then idles so the click's
     * effects are recorded; throws AssertionError with the full text when none matches. The view's
     * text must be a Spanned.
     */
    static void tapLink(TextView text, String linkText) {
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(linkText)) {
                span.onClick(text);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no link \"" + linkText + "\" in " + spanned);
    }

    @Test
    public void troubleshootingLinksAndFaq() {
        Context context = RuntimeEnvironment.getApplication();
        SpsPreferenceMgr.getInstance(context).getApprovalPreference().set(27); // what the EULA dialog writes on OK
        // the print service switched off in the system's print settings: home sends the Printers tab to Help
        Settings.Secure.putString(context.getContentResolver(), ShadowPrintManager.DISABLED_PRINT_SERVICES,
                new ComponentName(context, SamsungPrintService.class).flattenToString());
        // Idling after setup lets home pick its fragment from the disabled state before the check.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TroubleshootingFragment);

        tapLink(home.findViewById(R.id.step1), context.getString(R.string.wifi_settings));
        // getNextStartedActivity takes the oldest started intent not yet read, so each check sees
        // what the preceding link started.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        tapLink(home.findViewById(R.id.step5), "add it by its IP address");
        assertEquals(ActivityAddPrinter.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // This link switches home to the FAQ tab in place, so the web view is looked up in home
        // itself.
        tapLink(home.findViewById(R.id.contactUs), context.getString(R.string.calnolin_faq));
        WebView faq = home.findViewById(R.id.faq_web_view);
        assertNotNull("the FAQ tab is shown", faq);
        assertEquals(PluginUtils.getFaqUrl(), shadowOf(faq).getLastLoadedUrl());

        // the FAQ page the dialogs open ("learn more")
        UiUtils.showFaqActivity(home, PluginUtils.getFaqUrl(), false);
        // The intent showFaqActivity starts is fed into a WebViewActivity built here, which must
        // load the same URL.
        Intent page = shadowOf(home).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(PluginUtils.getFaqUrl(), shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
