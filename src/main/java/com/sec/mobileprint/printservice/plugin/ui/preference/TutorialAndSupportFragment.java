package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.widget.Toast;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.analytics.Analytics;
import com.sec.mobileprint.printservice.plugin.analytics.events.SettingsContactUsEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.SettingsFaqEvent;
import com.sec.mobileprint.printservice.plugin.analytics.events.SettingsTutorialEvent;
import com.sec.mobileprint.printservice.plugin.ui.launcher.view.LauncherActivity;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;
import com.sec.mobileprint.printservice.plugin.utils.UiUtils;

public class TutorialAndSupportFragment extends PreferenceFragment
{
	public static Fragment instance()
	{
		return new TutorialAndSupportFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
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
		root.addPreference(supportCat);
				
		// Tutorial
		final Preference tutorialPref = new Preference(context);
		supportCat.addPreference(tutorialPref);
		tutorialPref.setTitle(R.string.sps_settings_tutorial);
		tutorialPref.setSummary(R.string.sps_settings_tutorial_descr);
		tutorialPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
                Analytics.getInstance((App) context.getApplicationContext()).sendEvent(new SettingsTutorialEvent());
                
				LauncherActivity.start(context);
				
				return true;
			}
		});
		
		// FAQ
		final String faqUrl = PluginUtils.getFaqUrl();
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
			    	Analytics.getInstance((App) context.getApplicationContext()).sendEvent(new SettingsFaqEvent());
			    	
			    	UiUtils.showFaqActivity(context, faqUrl);
			    	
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
		    	Analytics.getInstance((App) context.getApplicationContext()).sendEvent(new SettingsContactUsEvent());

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
				if (!PluginUtils.createLauncherShortcut(context))
				{
					Toast.makeText(context, R.string.sps_error, Toast.LENGTH_SHORT).show();
				}
				
				return true;
			}
		});
	}
}
