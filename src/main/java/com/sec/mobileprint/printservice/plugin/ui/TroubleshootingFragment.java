/*
 * Builds a troubleshooting checklist whose steps contain links and status icons for Wi-Fi, print
 * service state and location or P2P permission. Step texts are formatted with link label strings
 * and then passed to htmlize with mUrlClickedListener. The listener later gets the clicked label
 * and dispatches by comparing it against the same strings, so the labels in the texts and in the
 * listener must match. Where isAndroidTorHigher is false, a broadcast receiver registered in
 * onResume and unregistered in onPause refreshes the location icon. getInstance supplies the
 * bottom navigation that the FAQ link uses.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.calnolin.CalnolinUtil;
import com.sec.mobileprint.printservice.plugin.ui.dialog.P2pEnableDialog;
import com.sec.mobileprint.printservice.plugin.ui.notification.P2pPermissions;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import timber.log.Timber;

public class TroubleshootingFragment extends Fragment {

    private BottomNavigationView mBottomNavigationView;
    private ImageView mLocationIndicator;
    private ImageView mWifiIndicator;
    /**
     * Used as the link label in step 5 and matched in the click listener. Unlike the other labels
     * it is not a string resource, so it is identical in every locale.
     */
    private static final String ADD_PRINTERS = "add_printers";

    /**
     * Passed with the permission dialog launch. Because the activity starts it, the result goes to
     * the host activity's onActivityResult, not to this fragment.
     */
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 1007;

    /**
     * Sets the navigation reference that the FAQ link needs; when it is null, the FAQ link does
     * nothing.
     */
    public static TroubleshootingFragment getInstance(BottomNavigationView bottomNavigationView) {
        TroubleshootingFragment troubleshootingFragment = new TroubleshootingFragment();
        troubleshootingFragment.setNavigationReference(bottomNavigationView);
        return troubleshootingFragment;
    }

    public void setNavigationReference(BottomNavigationView bottomNavigationView) {
        mBottomNavigationView = bottomNavigationView;
    }

    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_troubleshooting, container, false);

        TextView step1 = root.findViewById(R.id.step1);
        TextView step2 = root.findViewById(R.id.step2);
        TextView step3 = root.findViewById(R.id.step3);
        TextView step4 = root.findViewById(R.id.step4);
        TextView step5 = root.findViewById(R.id.step5);
        TextView step6 = root.findViewById(R.id.step6);
        TextView contactUs = root.findViewById(R.id.contactUs);
        mLocationIndicator = root.findViewById(R.id.location_indicator);
        mWifiIndicator = root.findViewById(R.id.wifi_indicator);

        //Create hyperlinks for the steps
        step1.setText(getString(R.string.troubleshooting_step1, getString(R.string.wifi_settings)));
        step2.setText(getString(R.string.troubleshooting_step2, getString(R.string.sps_settings)));
        step3.setText(getString(R.string.troubleshooting_step3, getString(R.string.calnolin_certified_products)));
        // Step 5 embeds the fixed ADD_PRINTERS label rather than a translated one.
        step5.setText(getString(R.string.troubleshooting_step5, ADD_PRINTERS));

        // The checks run newest first because a device that passes the T check also passes the S
        // check. Below Q, step 6 is hidden and the location indicator is left as the layout
        // defines it.
        if (!CalnolinUtil.isAndroidQorHigher()) {
            step6.setVisibility(View.GONE);
        } else if (CalnolinUtil.isAndroidTorHigher()) {
            step6.setText(getString(R.string.troubleshooting_step6_android_13, getString(R.string.location_settings)));
            mLocationIndicator.setVisibility(View.VISIBLE);
        } else if (CalnolinUtil.isAndroidSorHigher()) {
            step6.setText(getString(R.string.troubleshooting_step6_android_12, getString(R.string.location_settings)));
            mLocationIndicator.setVisibility(View.VISIBLE);
        } else {
            step6.setText(getString(R.string.troubleshooting_step6, getString(R.string.location_settings)));
            mLocationIndicator.setVisibility(View.VISIBLE);
        }

        //update hyperlinks inside the paragraph
        contactUs.setText(getString(R.string.troubleshooting_contact_us, getString(R.string.calnolin_faq), getString(R.string.mail_to)));

        // Hide the indicator if the print service state is unknown, else check/cross
        ImageView mpsIndicator = root.findViewById(R.id.mps_indicator);
        // Must run after mWifiIndicator is looked up above.
        setWifiStatusIcon();

        // A state of "enable" shows a green check, "unknown" hides the indicator, and any other
        // value shows a red cross.
        String state = CalnolinUtil.getPrintServiceState(getActivity().getApplicationContext());
        if ("enable".equals(state)) {
            mpsIndicator.setImageResource(R.drawable.ic_check_circle_green_24dp);
        } else if ("unknown".equals(state)) {
            mpsIndicator.setVisibility(View.GONE);
        } else {
            mpsIndicator.setImageResource(R.drawable.ic_cancel_red_24dp);
        }

        setLocationIcon();

        // Each step is htmlized only after its text is set, since the links come from the
        // formatted text.
        CalnolinUtil.htmlize(step1, mUrlClickedListener);

        Intent intent = new Intent(Settings.ACTION_PRINT_SETTINGS);
        boolean printServiceSettingsVisible = intent.resolveActivity(getContext().getPackageManager()) != null;
        // When no activity resolves the print settings action, step 2 is htmlized with a null
        // listener instead of mUrlClickedListener, so its link never reaches the dispatcher here.
        if (!printServiceSettingsVisible) {
            CalnolinUtil.htmlize(step2, null);
        } else {
            CalnolinUtil.htmlize(step2, mUrlClickedListener);
        }

        CalnolinUtil.htmlize(step3, mUrlClickedListener);
        CalnolinUtil.htmlize(step4, mUrlClickedListener);
        CalnolinUtil.htmlize(step5, mUrlClickedListener);
        CalnolinUtil.htmlize(step6, mUrlClickedListener);
        CalnolinUtil.htmlize(contactUs, mUrlClickedListener);

        return root;
    }

    private void setLocationIcon() {
        boolean locationEnabled;

        // On T and later the icon follows the P2P permission grant; earlier versions check the
        // location permission instead.
        if (CalnolinUtil.isAndroidTorHigher()) {
            locationEnabled = P2pPermissions.isGranted(getActivity());
        } else {
            locationEnabled = CalnolinUtil.isLocationPermissionEnabled(getActivity());
        }

        if (locationEnabled) {
            mLocationIndicator.setImageResource(R.drawable.ic_check_circle_green_24dp);
        } else {
            mLocationIndicator.setImageResource(R.drawable.ic_cancel_red_24dp);
        }
    }

    private void setWifiStatusIcon() {
        Timber.d("setWifiStatusIcon");
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The icon is green only when Wi-Fi is enabled; otherwise the red cross is shown.
        if (wifiManager.isWifiEnabled() && mWifiIndicator != null) {
            mWifiIndicator.setImageResource(R.drawable.ic_check_circle_green_24dp);
        } else {
            mWifiIndicator.setImageResource(R.drawable.ic_cancel_red_24dp);
        }

    }

    /**
     * Chosen once at construction. It is null on T and later, where the icon follows the
     * permission instead of the location mode, so onResume and onPause skip registration.
     */
    private final BroadcastReceiver mLocationReceiver = CalnolinUtil.isAndroidTorHigher() ? null : new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any location mode change recomputes the icon from the current permission state.
            if (LocationManager.MODE_CHANGED_ACTION.equals(intent.getAction())) {
                setLocationIcon();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed. onPause unregisters this same receiver, so the two calls
        // must stay paired.
        if (mLocationReceiver != null) {
            getActivity().registerReceiver(mLocationReceiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void requestLocationPermission() {
        // Launches the enable dialog only when the P2P permission is missing; otherwise tapping
        // the link does nothing.
        if (!P2pPermissions.isPermitted(getActivity().getApplicationContext())) {
            Timber.d("request location permission");
            getActivity().startActivityForResult(P2pEnableDialog.launchIntent(getActivity()), REQUEST_CODE_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocationReceiver != null) {
            getActivity().unregisterReceiver(mLocationReceiver);
        }
    }

    /**
     * Receives the text of the tapped link and compares it with each label string in turn; a label
     * that matches none is ignored.
     */
    private final Utils.UrlClickedListener mUrlClickedListener = new Utils.UrlClickedListener() {
        @Override
        public void onClick(String urlText) {
            // This page name is passed with the certified products label to getTaggedUrl.
            String ua = getString(R.string.troubleshooting_page_name);

            if (getString(R.string.sps_settings).equals(urlText)) {
                CalnolinUtil.openPrintServiceEnableScreen(getContext());
            } else if (getString(R.string.wifi_settings).equals(urlText)) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            } else if (getString(R.string.calnolin_certified_products).equals(urlText)) {
                PluginUtils.startBrowser(getActivity(), CalnolinUtil.getTaggedUrl(getString(R.string.calnolin_certified_products), ua));
            } else if (getString(R.string.calnolin_faq).equals(urlText)) {
                // Only a HomeActivity host with a navigation reference can switch to the FAQ tab.
                if (mBottomNavigationView != null && getActivity() instanceof HomeActivity) {
                    // find the FAQ menu item
                    MenuItem itemFaq = mBottomNavigationView.getMenu().findItem(R.id.home_bottom_faq);
                    // navigate to the FAQ page and mark its item as selected
                    ((HomeActivity) getActivity()).onNavigationItemSelected(itemFaq);
                    itemFaq.setChecked(true);
                }
            } else if (getString(R.string.mail_to).equals(urlText)) {
                PluginUtils.contactUs(getActivity());
            } else if (getString(R.string.location_settings).equals(urlText)) {
                // The location link requests the permission rather than opening a settings screen.
                requestLocationPermission();
            } else if (ADD_PRINTERS.equals(urlText)) {
                startActivity(new Intent(getActivity(), ActivityAddPrinter.class));
            }
        }
    };
}
