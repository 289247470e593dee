/*
 * Builds a one-item settings screen in code rather than from XML: a category holding a preference
 * whose summary is the app's version name, read from the package manager.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.sec.app.samsungprintservice.R;

import timber.log.Timber;

/**
 * App info screen of the settings: the application version, as the About screen shows it.
 */
public class AppInfoFragment extends PreferenceFragmentCompat {

    /**
     * Factory for hosts that expect a Fragment; each call returns a new instance with no
     * arguments.
     */
    public static Fragment instance() {
        return new AppInfoFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = getPreferenceManager().getContext();
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(context);

        PreferenceCategory infoCat = new PreferenceCategory(context);
        // The category is attached to root before it receives its own item, so the item is added
        // to a group that already belongs to the preference hierarchy.
        root.addPreference(infoCat);
        infoCat.setTitle(R.string.application_info);

        Preference versionPref = new Preference(context);
        infoCat.addPreference(versionPref);
        versionPref.setTitle(R.string.application_Version);
        // If the package lookup fails, the version has no summary.
        try {
            // Flag 0 asks for no extra package data; only versionName is used.
            versionPref.setSummary(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }

        // Hands the finished tree to the fragment, which renders it.
        setPreferenceScreen(root);
    }
}
