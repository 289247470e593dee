/*
 * Shows a launcher screen whose content is a bundled HTML page in a WebView, reports that screen
 * to analytics on creation, and offers an options menu whose settings item opens the plugin
 * settings screen.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;

public class LauncherActivity extends Activity {

    private static final String LAUNCHER_FILE_URL = "file:///android_asset/sps_launch_app_content.htm";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);
        webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl(LAUNCHER_FILE_URL);

        // This runs in onCreate, so the launcher-screen event is sent again each time the activity
        // is recreated.
        ShowScreenEvent.Screen.SCREEN_LAUNCHER.send(this.getApplication());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_launcher_menu, menu);
        // Returning true is what makes the inflated menu display.
        return true;
    }

    private void showSettings() {
        Intent i = new Intent(this, ActivityPluginSettings.class);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        // The settings item is handled here and consumed; any other item goes to the superclass.
        if(item.getItemId() == R.id.action_settings) {
            showSettings();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
}
