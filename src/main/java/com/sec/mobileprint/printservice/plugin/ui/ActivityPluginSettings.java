/*
 * Hosts one of three settings screens chosen by an int extra, replacing the root content view with
 * the matching preference fragment and sending a screen-shown analytics event. crateStartingIntent
 * builds the intent that selects a screen, and the two click handlers use it to open the tutorial
 * and app-info screens as new instances of this same activity. Only the default screen starts the
 * setup dialogs, and it closes when they return without approval.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.events.ShowScreenEvent;
import com.sec.mobileprint.printservice.plugin.ui.dialog.TransparentActivity;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;
import com.sec.mobileprint.printservice.plugin.ui.preference.AppInfoFragment;
import com.sec.mobileprint.printservice.plugin.ui.preference.PluginSettingsFragment;
import com.sec.mobileprint.printservice.plugin.ui.preference.TutorialAndSupportFragment;

/**
 * Plug-in settings activity.
 */
public class ActivityPluginSettings extends AppCompatActivity {

    /**
     * Read from EXTRA_DESTINATION in onCreate; any other value, including 0 when the extra is
     * absent, selects the common settings screen.
     */
    public static final int DESTINATION_COMMON_SETTINGS = 1;
    public static final int DESTINATION_TUTORIAL_AND_SUPPORT = 2;
    public static final int DESTINATION_APP_INFO = 3;

    private static final int REQUEST_CODE_SETUP = 1000;

    private static final String EXTRA_DESTINATION = "extra_destination";

    private static final String TAG_PLUGIN = "tag_plugin";
    private static final String TAG_TUTORIAL = "tag_tutorial";
    private static final String TAG_INFO = "tag_info";

    /**
     * Callers pass one of the DESTINATION_ constants; onCreate maps it to a title and a fragment.
     */
    public static Intent crateStartingIntent(Context context, int destination) {
        Intent intent = new Intent(context, ActivityPluginSettings.class);
        intent.putExtra(EXTRA_DESTINATION, destination);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        // Starting at 0 sends a missing intent or a missing extra to the default branch.
        int destination = 0;
        Intent startingIntent = getIntent();
        if (startingIntent != null) {
            destination = startingIntent.getIntExtra(EXTRA_DESTINATION, destination);
        }

        switch (destination) {
            case DESTINATION_TUTORIAL_AND_SUPPORT:
                setTitle(R.string.sps_settings_tutorial_and_support);
                setTutorialAndSupportFragment();
                break;
            case DESTINATION_APP_INFO:
                setTitle(R.string.sps_settings_app_info);
                setAppInfoFragment();
                break;
            default:
                setTitle(R.string.sps_name);
                setCommonSettingsFragment();
                // Setup dialogs run only for the common screen; the tutorial and app-info screens
                // skip them.
                TransparentActivity.showSetupDialogs(this, REQUEST_CODE_SETUP);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // After setup, the activity closes unless Approvals reports approval; other request codes
        // go to super.
        if (requestCode == REQUEST_CODE_SETUP) {
            if (!Approvals.isApproved(this)) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setCommonSettingsFragment() {
        ShowScreenEvent.Screen.SCREEN_SETTINGS.send(getApplicationContext());
        setFragment(PluginSettingsFragment.instance(), TAG_PLUGIN);
    }

    public void setTutorialAndSupportFragment() {
        ShowScreenEvent.Screen.SCREEN_SETTINGS_TUTORIAL_AND_SUPPORT.send(getApplicationContext());
        setFragment(TutorialAndSupportFragment.instance(), TAG_TUTORIAL);
    }

    public void setAppInfoFragment() {
        ShowScreenEvent.Screen.SCREEN_SETTINGS_APP_INFO.send(getApplicationContext());
        setFragment(AppInfoFragment.instance(), TAG_INFO);
    }

    /**
     * onCreate calls this without checking savedInstanceState, so a recreated activity replaces
     * any restored fragment with a new instance under the same tag.
     */
    private void setFragment(final Fragment fragment, final String tag) {
        this.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through the back dispatcher so it behaves like the back key; super still
                // runs afterwards.
                getOnBackPressedDispatcher().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a new instance of this activity instead of swapping fragments in place, so back
     * returns to the screen the user came from.
     */
    public void onClickTutorialAndSupport() {
        startActivity(crateStartingIntent(this, DESTINATION_TUTORIAL_AND_SUPPORT));
    }

    public void onClickAppInfo() {
        startActivity(crateStartingIntent(this, DESTINATION_APP_INFO));
    }
}
