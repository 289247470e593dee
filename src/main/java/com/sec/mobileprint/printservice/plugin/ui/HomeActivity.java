/*
 * Runs the home screen, where a bottom navigation bar switches the main frame between a printer
 * list, settings, an FAQ web view and a troubleshooting page. Once the print service binding
 * connects, a discovery listener turns each discovered PrinterInfo into a PrinterItem in a
 * concurrent map keyed by local id, and populateList filters and sorts that map into the list
 * fragment. When discovery reports no printers, a main-looper Handler waits before switching to
 * troubleshooting; new printers, switching to a fragment other than the list, and onStop cancel
 * that wait. Between onResume and onPause a Wi-Fi state receiver moves the screen to the list or
 * to troubleshooting. The selected item id is saved and restored across recreation.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrinterInfo;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sec.app.samsungprintservice.R;
import com.sec.app.samsungprintservice.databinding.ActivityHomeBinding;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.core.SpsPreferenceMgr;
import com.sec.mobileprint.core.utils.Utils;
import com.sec.mobileprint.printservice.plugin.PrinterDiscovery;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.calnolin.CalnolinUtil;
import com.sec.mobileprint.printservice.plugin.ui.dialog.TransparentActivity;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;
import com.sec.mobileprint.printservice.plugin.ui.notification.Notifications;
import com.sec.mobileprint.printservice.plugin.ui.preference.PluginSettingsFragment;
import com.sec.mobileprint.printservice.plugin.ui.webview.WebViewFragment;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.calnolin.common.PrintServiceUtil;
import org.calnolin.printlibrary.CalnolinCore;
import org.calnolin.printlibrary.CalnolinDiscovery;
import org.calnolin.printlibrary.PrinterIds;

import timber.log.Timber;

public class HomeActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code for the setup dialogs; onActivityResult checks approval again for it and
     * finishes the activity if the user is still not approved.
     */
    private static final int REQUEST_CODE_SETUP = 1009;
    /**
     * Bundle key for the selected bottom-navigation item id.
     */
    private final String SELECTED_FRAGMENT = "selected_fragment";

    private SamsungPrintService.Binding mServiceBinding;
    private PrinterDiscovery mPrinterDiscovery;
    private PrinterDiscovery.PrinterDiscoveryListener mListener;
    /**
     * Printers now known to the screen, keyed by PrinterId local id; onPrintersAdded fills it,
     * onPrintersRemoved empties it, and sortPrinters reads it.
     */
    private final Map<String, PrinterItem> mCurrentPrinters = new ConcurrentHashMap<>();
    /**
     * True from onPause until onResume; populateList does nothing while it is set.
     */
    private boolean mPaused;

    private WifiBroadcastReceiver mWifiReceiver;
    private BottomNavigationView mBottomNavigationView;
    private PrinterListFragment mPrinterListFragment;
    private WebViewFragment mWebViewFragment;
    /**
     * Holds a menu item resource id such as R.id.home_bottom_search, not a position in the menu.
     */
    private int mSelectedMenuItemIndex;
    private Handler mHandler;
    /**
     * Delay before the no-printer fallback; an onPrintersAdded arriving within it cancels the
     * fallback through removeCallbacksAndMessages.
     */
    private final int NO_PRINTERS_TIMEOUT = 2000; // in ms.


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; tablets keep the default orientation.
        if (!Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The setup dialogs are started for a result while the layout below is still built;
        // onActivityResult decides whether the activity stays open.
        if (!Approvals.isApproved(this)) {
            TransparentActivity.showSetupDialogs(this, REQUEST_CODE_SETUP);
        }

        ActivityHomeBinding binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Bound to the main looper, so the delayed no-printer check runs on the UI thread, where
        // it can touch fragments.
        mHandler = new Handler(getMainLooper());
        mPrinterListFragment = new PrinterListFragment();
        mWebViewFragment = new WebViewFragment();

        mServiceBinding = new SamsungPrintService.Binding(this);
        // Discovery is only set up in the callback, so mPrinterDiscovery stays null until the
        // service connects; populateList, loadFragment and onStart check for that.
        mServiceBinding.connect(this::bindServiceListener);

        mBottomNavigationView = binding.bottomNavigationView;
        mBottomNavigationView.setBackground(null);

        mBottomNavigationView.setOnNavigationItemSelectedListener(this);

        // On recreation the saved item is reloaded; otherwise the search page is the default, and
        // it may still redirect to troubleshooting if checkErrors finds a problem.
        if (savedInstanceState != null) {
            mSelectedMenuItemIndex = savedInstanceState.getInt(SELECTED_FRAGMENT);
            loadFragmentByMenuItem(mSelectedMenuItemIndex);
        } else {
            mSelectedMenuItemIndex = R.id.home_bottom_search;
            displayPrinterListFragment();
        }

        // register add printer button
        FloatingActionButton addPrinterButton = findViewById(R.id.add_printer);
        addPrinterButton.setOnClickListener(view -> startActivity(new Intent(this, ActivityAddPrinter.class)));

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back first returns the FAQ web view to its FAQ page when a link inside it was
                // followed; only otherwise does it close the activity.
                if (mWebViewFragment.isUrlClicked() && mWebViewFragment.isVisible()) {
                    mWebViewFragment.setUrlClicked(false);
                    mWebViewFragment.loadFaqUrl();
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * Sets up the printer discovery listener once the print service is bound.
     * @param samsungPrintService the bound print service
     */
    private void bindServiceListener(SamsungPrintService samsungPrintService) {

        // The listener is built here because it uses the bound service, both to look up addresses
        // and as the context for the toast.
        mListener = new PrinterDiscovery.PrinterDiscoveryListener() {
            @Override
            public void onPrintersRemoved(List<PrinterInfo> printers) {
                Timber.d("onPrintersRemoved()");
                for (PrinterInfo info : printers) {
                    // Removal is by local id, the same key onPrintersAdded uses.
                    mCurrentPrinters.remove(info.getId().getLocalId());
                }
                populateList();
            }
            @Override
            public void onPrintersAdded(List<PrinterInfo> printers) {
                Timber.d("onPrintersAdded()");
                // Printers have arrived, so any pending no-printer fallback is cancelled.
                mHandler.removeCallbacksAndMessages(null);
                for (PrinterInfo info : printers) {
                    String localId = info.getId().getLocalId();
                    String ipAddress = CalnolinDiscovery.getAddressInfo(info.getId());
                    // Address lookup runs in steps: discovery address info first, then the core's
                    // stored address if the core exists, then validation; if nothing is left, the
                    // description is shown in the address slot.
                    ipAddress = TextUtils.isEmpty(ipAddress) ? "" : ipAddress;
                    CalnolinCore calnolinCore = samsungPrintService.getCalnolinPrintServiceImpl().getCalnolinCore();
                    if (TextUtils.isEmpty(ipAddress) && calnolinCore != null) {
                        ipAddress = PrintServiceUtil.getIp(calnolinCore.getAddress(info.getId()));
                    }
                    ipAddress = PluginUtils.getValidIpAddress(ipAddress);
                    ipAddress = TextUtils.isEmpty(ipAddress) ? info.getDescription() : ipAddress;
                    // Computed after the address is settled, because getPrinterLocation drops a
                    // location that the address already begins with.
                    String location = getPrinterLocation(info, ipAddress);
                    // distinguish between Wi-Fi Direct (1) and non Wi-Fi Direct (0) connections
                    int connectionSource = PrinterIds.getType(localId) == PrinterIds.Type.WIFI_DIRECT ?
                            PrinterItem.CATEGORY_WIFI_DIRECT : PrinterItem.CATEGORY_WIFI;
                    // Any entry with the same local id is replaced by a freshly built item.
                    mCurrentPrinters.remove(localId);
                    mCurrentPrinters.put(localId, new PrinterItem(ipAddress, info.getName(), location, info, connectionSource));
                }
                populateList();
            }

            @Override
            public void onNoPrinterAvailable() {
                Timber.d("onNoPrinterAvailable()");
                // After NO_PRINTERS_TIMEOUT ms the fallback fires only if the map is still empty
                // and the list is on screen; other pages are left alone.
                mHandler.postDelayed(() -> {
                    if (mCurrentPrinters.isEmpty() && mPrinterListFragment.isVisible()) {
                        Toast.makeText(samsungPrintService, getString(R.string.no_printers_found), Toast.LENGTH_SHORT).show();
                        displayTroubleshootingFragment();
                    }
                }, NO_PRINTERS_TIMEOUT);
            }
        };

        // The shared discovery instance is acquired and this listener added; onDestroy releases it
        // through PrinterDiscovery.release.
        mPrinterDiscovery = PrinterDiscovery.acquire(samsungPrintService);
        mPrinterDiscovery.addListener(mListener);
        mPrinterDiscovery.startPrinterDiscovery(new ArrayList<>());
    }

    /**
     * Returns the printer's location, taken from the part of the description after its last '-'
     * (unless the description is the Wi-Fi Direct label).
     * @param info printer info
     * @param ipAddress ip address of the printer
     * @return the location, or an empty string if there is none or the address starts with it
     */
    private String getPrinterLocation(PrinterInfo info, String ipAddress) {
        String location = "";
        String description = info.getDescription();
        if (description != null) {
            // Any Unicode dash punctuation, such as an en or em dash, becomes '-', so lastIndexOf
            // finds it.
            description = description.replaceAll("\\p{Pd}", "-");
            description = description.trim();

            int index = description.lastIndexOf("-");
            // Example: "Office - Floor 3" has its last '-' at index 7, so the location is "Floor
            // 3". A description with no '-', a leading or trailing '-', or equal to the Wi-Fi
            // Direct label is kept whole.
            if (!description.equals(getString(R.string.wifi_direct)) &&
                    index > 0 && (index + 1) < description.length()) {
                location = description.substring((index + 1)).trim();
            } else {
                location = description;
            }

            if (ipAddress.startsWith(location)) {
                location = "";
            }
        }

        return location;
    }

    public void populateList() {
        Timber.d("populateList()");
        // Skipped while paused or before discovery is bound; the next onResume reloads the
        // selected page, and for the list that calls populateList again.
        if (mPaused || mPrinterDiscovery == null) {
            return;
        }

        // Uses the list fragment's current filter text, so each refresh keeps the user's search
        // applied.
        List<PrinterItem> printers = sortPrinters(mPrinterListFragment.getFilterText());
        mPrinterListFragment.updatePrinterList(printers);
    }

    @Override
    protected void onResume () {
        super.onResume();
        mPaused = false;

        // Registered on each resume and unregistered and nulled in onPause, so the receiver only
        // reacts while the activity is in the foreground.
        if (mWifiReceiver == null) {
            mWifiReceiver = new WifiBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(mWifiReceiver, intentFilter);
        }

        // Reloads the current page on every resume; for the list this also restarts discovery in
        // loadFragment.
        loadFragmentByMenuItem(mSelectedMenuItemIndex);

    }

    @Override
    protected void onPause () {
        super.onPause();
        mPaused = true;
        if (mWifiReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is ignored.
                unregisterReceiver(mWifiReceiver);
            } catch (IllegalArgumentException ex) {
                // Unlikely but ignore
            }
            mWifiReceiver = null;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt(SELECTED_FRAGMENT, mSelectedMenuItemIndex);
        super.onSaveInstanceState(bundle);
    }

    /**
     * True when the print service state string is not "enable" or Wi-Fi is off; either one sends
     * the search page to troubleshooting.
     */
    private boolean checkErrors() {
        boolean isSamsungService = CalnolinUtil.getPrintServiceState(getApplicationContext()).equals("enable");
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        return (!isSamsungService || !wifiManager.isWifiEnabled());
    }

    private void displayTroubleshootingFragment() {
        Timber.d("loading Troubleshooting fragment");
        MenuItem item = mBottomNavigationView.getMenu().findItem(R.id.home_bottom_troubleshoot);
        // Routing through onNavigationItemSelected also stores the troubleshoot id in
        // mSelectedMenuItemIndex, so a resume or recreation stays on troubleshooting.
        item.setChecked(true);
        onNavigationItemSelected(item);
    }

    private void displayPrinterListFragment() {
        if (checkErrors()) {
            displayTroubleshootingFragment();
        } else {
            loadFragment(mPrinterListFragment);
            populateList();
        }
    }

    /**
     * Loading the list fragment stops and restarts discovery so its results arrive again; loading
     * any other fragment instead cancels a pending no-printer fallback so it cannot pull the user
     * away.
     */
    public void loadFragment(Fragment fragment) {
        // clean up on any switching to any fragment (as discovery is active for list fragment)
        // as loadFragment() is called during onCreate(), be sure Printer Discovery is initialized
        if (mPrinterDiscovery != null && fragment instanceof PrinterListFragment) {
            Timber.d("loadFragment() - PrinterListFragment");
            mPrinterDiscovery.stopDiscovery();
            mPrinterDiscovery.startPrinterDiscovery(new ArrayList<>());
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }

        // commitAllowingStateLoss lets this run from a broadcast or activity result after state
        // was saved without throwing, at the cost of the transaction possibly not being restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes discovery when the activity is shown again; on the first start it is still null
        // until the service connects.
        if (mPrinterDiscovery != null) {
            mPrinterDiscovery.startPrinterDiscovery(new ArrayList<>());
        }
    }

    @Override
    protected void onStop() {
        // Cancels the pending fallback and stops discovery while the activity is not visible.
        mHandler.removeCallbacksAndMessages(null);

        if (mPrinterDiscovery != null) {
            mPrinterDiscovery.stopDiscovery();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SETUP) {
            Notifications.isEnabled(getApplicationContext());

            // Closing the activity is the result of declining setup.
            if (!Approvals.isApproved(this)) {
                this.finish();
            }
        } else if (requestCode == TroubleshootingFragment.REQUEST_CODE_LOCATION_PERMISSION) {
            displayTroubleshootingFragment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.top_home_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    private boolean loadFragmentByMenuItem(int itemId) {
        Fragment fragment;
        boolean isNavigationItemSelected;
        // Search goes through displayPrinterListFragment, which may redirect to troubleshooting
        // rather than show the list.
        if (itemId == R.id.home_bottom_search) {
            isNavigationItemSelected = true;
            displayPrinterListFragment();
        } else {
            if (itemId == R.id.home_bottom_settings) {
                fragment = PluginSettingsFragment.instance();
            } else if (itemId == R.id.home_bottom_faq){
                // The FAQ page reuses the single web view created in onCreate, which the back
                // handler also relies on.
                fragment = mWebViewFragment;
            } else if(itemId == R.id.home_bottom_troubleshoot) {
                fragment = TroubleshootingFragment.getInstance(mBottomNavigationView);
            } else {
                // Unknown ids return false, which tells the navigation view not to select the
                // item.
                return false;
            }
            isNavigationItemSelected = true;
            loadFragment(fragment);
        }

        return isNavigationItemSelected;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The id is stored before loading, so a redirect during loading can overwrite it with the
        // troubleshoot id.
        mSelectedMenuItemIndex = item.getItemId();
        return loadFragmentByMenuItem(mSelectedMenuItemIndex);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");
        // Releases this activity's listener from the shared discovery before the service binding
        // is closed.
        PrinterDiscovery.release(mListener);

        if (mServiceBinding != null) {
            mServiceBinding.close();
        }

        super.onDestroy();
    }

    /**
     * Converts the unordered map containing all printers to a list while respecting the current
     * filter: local/network printers sorted by name, followed by Wi-Fi Direct printers
     *
     * @param filter Text to filter on
     * @return Sorted list of printers
     */
    private List<PrinterItem> sortPrinters(String filter) {
        List<PrinterItem> printerList = new ArrayList<>(mCurrentPrinters.values());
        List<PrinterItem> localOrNetworkPrinterList = new ArrayList<>();
        List<PrinterItem> wifiDirectPrinterList = new ArrayList<>();

        // Manually added printers are looked up so they can be shown or hidden by their own
        // preference.
        Collection<PrinterInfo> manuallyAddedPrinters = mPrinterDiscovery.getManualPrinterInfos();

        boolean bNetworkPrinterOn = SpsPreferenceMgr.getInstance(App.context).displayNetworkPrinters();
        boolean bWfdPrinterOn = SpsPreferenceMgr.getInstance(App.context).displayWfdPrinters();
        boolean bManualPrinterOn = SpsPreferenceMgr.getInstance(App.context).displayManualPrinters();

        // An empty or null filter becomes "", which every name contains, so every printer passes
        // the name check.
        filter = TextUtils.isEmpty(filter) ? "" : filter.toLowerCase(Locale.US);
        for (PrinterItem printer : printerList) {
            String printerName = printer.getName();

            // ignore printers not matching the filter
            if (!printerName.toLowerCase(Locale.US).contains(filter)) {
                continue;
            }

            // Wi-Fi Direct printers (category 1) are kept apart and listed after the sorted local/network printers
            if (printer.getCategory() == 1) {
                if (bWfdPrinterOn) {
                    wifiDirectPrinterList.add(printer);
                }
            } else {
                // Manual status is decided by matching local ids against the manual printer list,
                // checked for each printer.
                boolean isManuallyAdded = manuallyAddedPrinters.stream().anyMatch( o->o.getId().getLocalId()
                        .equals(printer.getPrinterInfo().getId().getLocalId()));
                // Manual printers need the manual preference on; all other non Wi-Fi Direct
                // printers need the network preference on.
                if ((isManuallyAdded && !bManualPrinterOn) || (!isManuallyAdded && !bNetworkPrinterOn)) {
                    continue;
                }

                // Printers with no description are left out of the local/network list.
                if (printer.getPrinterInfo().getDescription() != null) {
                    localOrNetworkPrinterList.add(printer);
                }
            }
        }

        List<PrinterItem> sortedPrinterList = new ArrayList<>();
        if (!localOrNetworkPrinterList.isEmpty()) {
            // Local/network printers are sorted case-insensitively, for example "beta", "Alpha"
            // becomes "Alpha", "beta"; Wi-Fi Direct printers keep the map's iteration order and
            // are not sorted.
            localOrNetworkPrinterList.sort(new PrinterComparator());
            sortedPrinterList.addAll(localOrNetworkPrinterList);
        }
        sortedPrinterList.addAll(wifiDirectPrinterList);

        return sortedPrinterList;
    }

    /**
     * This class compares printers by name
     */
    private class PrinterComparator implements Comparator<PrinterItem> {
        @Override
        public int compare(PrinterItem printer1, PrinterItem printer2) {
            // compareToIgnoreCase orders names without regard to letter case, so names differing
            // only in case compare equal.
            return printer1.getName().compareToIgnoreCase(printer2.getName());
        }
    }

    private class WifiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // The default of -1 matches neither state checked below, so an intent without the
                // extra is ignored, as are the enabling and disabling states in between.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED && mSelectedMenuItemIndex == R.id.home_bottom_search) {
                    // Wi-Fi turned on while the search page is selected, search for printers again
                    displayPrinterListFragment();
                } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    // turned off wi-fi, need to redirect to the troubleshoot page showing the issue (wi-fi off)
                    displayTroubleshootingFragment();
                }
            }
        }
    }
}
