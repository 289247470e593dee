/*
 * Builds a settings screen in code with one support category whose entries open the tutorial
 * launcher, an FAQ page, a contact option and a home-screen shortcut request.
 * createPreferenceHierarchy supplies the screen, and createSupportCategory adds each entry with a
 * click listener that, except for the shortcut, sends an analytics event before starting its
 * action.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.printservice.plugin.analytics.events.SettingsContactUsEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.SettingsFaqEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.SettingsTutorialEvent;
import com.sec.mobileprint.printservice.plugin.ui.launcher.view.LauncherActivity;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

public class TutorialAndSupportFragment extends PreferenceFragmentCompat
{
	/**
	 * Factory returning a new fragment with no arguments; the screen needs no state from its
	 * caller.
	 */
	public static Fragment instance()
	{
		return new TutorialAndSupportFragment();
	}
	
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		// The hosting activity serves as the context for every preference and click listener built
		// below.
		setPreferenceScreen(createPreferenceHierarchy(getActivity()));
	}
	
	private PreferenceScreen createPreferenceHierarchy(Context context)
	{
		final PreferenceScreen root = getPreferenceManager().createPreferenceScreen(context);
		
		createSupportCategory(context, root);
		
		return root;
	}
	
	private void createSupportCategory(final Context context, PreferenceScreen root)
	{
		final PreferenceCategory supportCat = new PreferenceCategory(context);
		supportCat.setTitle(R.string.sps_settings_support);
		// The category joins the root before its entries are added, so it already belongs to the
		// screen's preference manager when children attach to it.
		root.addPreference(supportCat);
				
		// Tutorial
		final Preference tutorialPref = new Preference(context);
		supportCat.addPreference(tutorialPref);
		tutorialPref.setTitle(R.string.sps_settings_tutorial);
		tutorialPref.setSummary(R.string.sps_settings_tutorial_descr);
		tutorialPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
                // The analytics event is sent before the launcher starts; returning true tells the
                // framework the click is handled.
                new SettingsTutorialEvent().send(context);
                
				LauncherActivity.start(context);
				
				return true;
			}
		});
		
		// FAQ
		final String faqUrl = PluginUtils.getFaqUrl();
		// isEmpty is true for both a null and an empty URL, and then no FAQ entry is created,
		// leaving three entries.
		if (!TextUtils.isEmpty(faqUrl))
		{
			final Preference faqPref = new Preference(context);
			supportCat.addPreference(faqPref);
			faqPref.setTitle(R.string.sps_launcher_menu_faq);
			faqPref.setSummary(R.string.sps_settings_faq_descr);
			faqPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference)
				{		    
			    	new SettingsFaqEvent().send(context);
			    	
			    	UiUtils.showFaqActivity(context, faqUrl, false);
			    	
					return true;
				}
			});
		}
		
		// Contact Us
		final Preference contactUsPref = new Preference(context);
		supportCat.addPreference(contactUsPref);
		contactUsPref.setTitle(R.string.sps_launcher_menu_contact_us);
		contactUsPref.setSummary(R.string.sps_settings_contact_us_descr);
		contactUsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
		    	new SettingsContactUsEvent().send(context);

				PluginUtils.contactUs(context);
				
				return true;
			}
		});
		
		// Create Shortcut
		final Preference shortcutPref = new Preference(context);
		supportCat.addPreference(shortcutPref);
		shortcutPref.setTitle(R.string.sps_create_shortcut);
		shortcutPref.setSummary(R.string.sps_create_shortcut_descr);
		shortcutPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference)
			{				
				// Unlike the other entries, no analytics event is sent; a short error toast
				// appears only when the shortcut request reports failure.
				if (!PluginUtils.createLauncherShortcut(context))
				{
					Toast.makeText(context, R.string.sps_error, Toast.LENGTH_SHORT).show();
				}
				
				return true;
			}
		});
	}
}
