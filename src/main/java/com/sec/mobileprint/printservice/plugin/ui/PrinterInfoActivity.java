/*
 * Shows details for one printer passed in the launching intent. After any setup dialogs are
 * approved, it binds to the print service, asks the print core for the printer's info and starts a
 * live status tracker, then fills in the model, location, address, certification badge, icon and
 * supply levels. Wi-Fi Direct printers first need a P2P link: a discovery session is opened and
 * the device is tracked, and a timeout shows an error if tracking never succeeds. closeAll
 * releases the tracker, the pending info request, the discovery session, the P2P link, queued
 * timeouts and the service binding, and it runs on back press and again in onDestroy.
 * Pull-to-refresh repeats only the core info and status fetch.
 */
package com.sec.mobileprint.printservice.plugin.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.InetAddresses;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrinterDiscoverySession;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sec.app.samsungprintservice.R;
import com.sec.mobileprint.core.App;
import com.sec.mobileprint.printservice.plugin.SamsungPrintService;
import com.sec.mobileprint.printservice.plugin.analytics.events.PrinterInfoScreenEvent;
import com.sec.mobileprint.printservice.plugin.calnolin.CalnolinPrintServiceImpl;
import com.sec.mobileprint.printservice.plugin.calnolin.CalnolinUtil;
import com.sec.mobileprint.printservice.plugin.printerid.BasePrinterId;
import com.sec.mobileprint.printservice.plugin.ui.common.MarkerAdapter;
import com.sec.mobileprint.printservice.plugin.ui.dialog.TransparentActivity;
import com.sec.mobileprint.printservice.plugin.ui.notification.Approvals;
import com.sec.mobileprint.printservice.plugin.utils.AnalyticsOptInOutUtils;
import com.sec.mobileprint.printservice.plugin.utils.PluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.calnolin.common.BonjourInfo;
import org.calnolin.common.PrintServiceUtil;
import org.calnolin.printlibrary.CalnolinCore;
import org.calnolin.printlibrary.CalnolinDiscovery;
import org.calnolin.printlibrary.CalnolinJobOptions;
import org.calnolin.printlibrary.CalnolinPrinterInfo;
import org.calnolin.printlibrary.P2pManager;
import org.calnolin.printlibrary.PrinterConnectionInfo;
import org.calnolin.printlibrary.PrinterIds;

import timber.log.Timber;

public class PrinterInfoActivity extends BaseActivity {

    /**
     * Request code passed to the setup dialogs; onActivityResult matches it to decide whether to
     * bind or finish.
     */
    private static final int REQUEST_CODE_SETUP = 1000;


    public static final String EXTRA_PRINTER_INFO = "printer-info";
    /**
     * Marker types accepted into the supplies list together with VALID_TYPES_INK; matching is
     * exact and case-sensitive.
     */
    private static final List<String> VALID_TYPES_TONER = Arrays.asList("toner", "toner-cartridge");
    private static final List<String> VALID_TYPES_INK = Arrays.asList("ink", "inkCartridge", "ink-cartridge");

    /**
     * Markers whose color string equals this exactly are left out of the supplies list; the
     * comparison uses equals, so letter case matters.
     */
    private static final String COLOR_WHITE = "#FFFFFF";

    /**
     * Compared ignoring case with the Bonjour manufacturer in isValidSuppliesUri, so "hp" also
     * matches.
     */
    public static final String MANUFACTURER_HP = "HP";

    /**
     * Starts as a copy of BLOCKED_REASONS, then adds the four printer-state keys, and put replaces
     * any copied entry with the same key. getPrinterStatus looks up both reason keywords and state
     * keywords in this one map.
     */
    private static final Map<String, Integer> STATUS_MAPPING =
            new LinkedHashMap<String, Integer>(CalnolinPrintServiceImpl.BLOCKED_REASONS) {{
                put("print-state-idle",                 R.string.calnolin_printer_state__ready);
                put("print-state-running",              R.string.calnolin_printer_state__printing);
                put("print-state-unable-to-connect",    R.string.calnolin_printer_state__offline);
                put("print-state-blocked",              R.string.calnolin_printer_state__check_printer);
            }};

    private PrinterInfo mPrinterInfo;
    private PrinterId mPrinterId;

    private PrinterDiscoverySession mDiscoverySession;

    private SwipeRefreshLayout mPrinterInfoLayout;
    private ProgressBar mCapabilityFetchingProgressBar;

    private LinearLayout mErrorLayout;
    private TextView mPrinterErrorTextView;

    private ImageView mPrinterIconImageView;

    private LinearLayout mModelLayout;
    private TextView mModelNameTextView;

    private LinearLayout mLocationLayout;
    private TextView mLocationTextView;

    private LinearLayout mAddressLayout;
    private TextView mAddressTextView;

    private LinearLayout mCalnolinCertifiedLayout;

    private LinearLayout mStatusLayout;
    private TextView mStatusTextView;
    private View mStatusProgress;
    /**
     * Replaced on every core fetch after the old tracker is stopped, and stopped and cleared in
     * closeAll.
     */
    private CalnolinCore.PrinterStatusTracker mStatusTracker;

    private LinearLayout mSuppliesLayout;
    private RecyclerView mMarkerRecyclerView;
    private ImageView mLinkSupplies;

    /**
     * Pending capability request; it is cancelled before a new one is made and in closeAll, so no
     * more than one listener is registered at a time.
     */
    private CalnolinDiscovery.PrinterInfoListener mPrinterInfoListener;

    private SamsungPrintService.Binding mServiceBinding;

    /**
     * Set only on the Wi-Fi Direct path; the info listener also uses it being non-null as the sign
     * that a P2P connect request must be cancelled.
     */
    private P2pManager mP2pManager;
    /**
     * Milliseconds to wait for P2P tracking: 30 * 1000 = 30000, that is 30 seconds, before the
     * timeout tears everything down and shows the error.
     */
    private long mP2pDeviceDiscoverTime = 30 * 1000;

    /**
     * Set in onTracked and read by the P2P timeout to tell success from a stalled connection.
     */
    private boolean mWFDirectIsTracked = false;

    /**
     * Carries the P2P timeout; cleared before each new timeout is posted and in closeAll.
     */
    private Handler mTimeoutHandler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; only the stored approval state decides whether to bind or
        // close the screen.
        if (requestCode == REQUEST_CODE_SETUP) {
            if (!Approvals.isApproved(this)) {
                finish();
            } else {
                bindPrintService();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.d("onCreate()");

        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing parcelable finish the screen before any views are built.
        mPrinterInfo = extras != null ? extras.getParcelable(EXTRA_PRINTER_INFO) : null;
        if (mPrinterInfo == null) {
            finish();
            // Returning here keeps initViews from reading a null mPrinterInfo.
            return;
        }

        mPrinterId = mPrinterInfo.getId();

        initViews();

        // Back press releases the tracker, the P2P link and the binding before finishing.
        // onDestroy calls closeAll again, but each resource is nulled after release, so the second
        // pass finds nothing to close.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeAll();
                finish();
            }
        });

        mServiceBinding = new SamsungPrintService.Binding(this);
        // The no-argument Handler binds to the current thread's looper, here the main thread, so
        // the timeout runs on the UI thread.
        mTimeoutHandler = new Handler();

        // The spinner stays up until showInfo or showError replaces it.
        showFetching();

        // When setup dialogs are not shown, binding starts at once; otherwise onActivityResult
        // with REQUEST_CODE_SETUP decides later.
        if (!TransparentActivity.showSetupDialogs(this, REQUEST_CODE_SETUP)){
            bindPrintService();
        }

    }

    private void bindPrintService() {
        // Only local ids that BasePrinterId cannot parse go on to the fetch; an id it parses
        // closes the screen.
        BasePrinterId basePrinterId = BasePrinterId.fromLocalIdString(mPrinterId.getLocalId());

        if (basePrinterId == null) {
            mServiceBinding.connect(this::fetchInfo);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy()");

        closeAll();

        super.onDestroy();
    }


    /**
     * Each step checks for null and clears its field, so calling this twice is harmless. The
     * service binding is closed last.
     */
    private void closeAll() {
        if (mStatusTracker != null) {
            mStatusTracker.stop();
            mStatusTracker = null;
        }

        if (null != mPrinterInfoListener) {
            CalnolinDiscovery.cancelPrinterCapabilitiesRequest(mPrinterInfoListener);
            mPrinterInfoListener = null;
        }

        if (null != mDiscoverySession){
            mDiscoverySession.onStopPrinterDiscovery();
            mDiscoverySession.onDestroy();
            mDiscoverySession = null;
        }

        if (null != mP2pManager){
            // The device is untracked before disconnecting so the tracking listener is removed
            // before the link drops.
            mP2pManager.untrackDevice(mPrinterId.getLocalId());
            mP2pManager.disconnect(true);
            mP2pManager = null;
        }

        if (null != mTimeoutHandler){
            // Removes a pending P2P timeout so it cannot call closeAll or showError after
            // teardown.
            mTimeoutHandler.removeCallbacksAndMessages(null);
        }

        if (null != mServiceBinding){
            mServiceBinding.close();
            mServiceBinding = null;
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_printer_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        mCapabilityFetchingProgressBar = findViewById(R.id.capabilityFetchingProgressBar);

        mErrorLayout = findViewById(R.id.errorLayout);
        mPrinterErrorTextView = findViewById(R.id.errorMsgTextView);

        mPrinterInfoLayout = findViewById(R.id.swipeRefresh);
        // Refresh goes straight to the core fetch and skips the Wi-Fi Direct tracking step in
        // fetchInfo(SamsungPrintService). It reads the service from the binding when the gesture
        // happens.
        mPrinterInfoLayout.setOnRefreshListener(
                ()-> fetchInfo(mServiceBinding.getService().getCalnolinPrintServiceImpl()));

        mPrinterIconImageView = findViewById(R.id.printerIcon);

        TextView printerNameTextView = findViewById(R.id.nameText);
        // The name comes from the Android PrinterInfo and is set once; every other field waits for
        // showInfo.
        printerNameTextView.setText(mPrinterInfo.getName());

        mModelLayout = findViewById(R.id.modelLayout);
        mModelNameTextView = findViewById(R.id.modelText);

        mLocationLayout = findViewById(R.id.locationLayout);
        mLocationTextView = findViewById(R.id.locationText);

        mAddressLayout = findViewById(R.id.addressLayout);
        mAddressTextView = findViewById(R.id.addressText);

        mCalnolinCertifiedLayout = findViewById(R.id.calnolinCertifiedLayout);

        mStatusLayout = findViewById(R.id.statusLayout);
        mStatusTextView = findViewById(R.id.statusText);
        mStatusProgress = findViewById(R.id.statusProgress);

        mSuppliesLayout = findViewById(R.id.suppliesLayout);
        mMarkerRecyclerView = findViewById(R.id.suppliesList);
        mMarkerRecyclerView.setHasFixedSize(true);
        mMarkerRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mLinkSupplies = findViewById(R.id.linkSupplies);
    }

    /**
     * Picks the connection path: Wi-Fi Direct ids need a P2P link before the printer can be
     * queried, and all other ids are fetched directly.
     */
    private void fetchInfo(SamsungPrintService service) {
        Timber.d("fetchInfo() %s", mPrinterId.getLocalId());
        if (PrinterIds.Type.WIFI_DIRECT == PrinterIds.getType(mPrinterId.getLocalId())) {
            CalnolinPrintServiceImpl calnolinPrintServiceImpl = service.getCalnolinPrintServiceImpl();
            mP2pManager = calnolinPrintServiceImpl.getCalnolinCore().getP2pManager();
            if (mP2pManager != null)  {
                connectP2p(service);
            } else  {
                // Without a P2P manager a Wi-Fi Direct printer cannot be reached, so the error is
                // shown at once.
                showError();
            }
        }else {
            fetchInfo(service.getCalnolinPrintServiceImpl());
        }
    }

    private void connectP2p(SamsungPrintService service) {
        Timber.d("connectP2p() %s", mPrinterId.getLocalId());

        // A discovery session runs, started with an empty list, while the device is tracked;
        // onTracked and closeAll stop and destroy it.
        mDiscoverySession = service.createDiscoverySession();
        mDiscoverySession.onStartPrinterDiscovery(new ArrayList<>());

        mP2pManager.trackDevice(mPrinterId.getLocalId(), new P2pManager.TrackingListener() {
            @Override
            public void onTracked(P2pManager.ConnectedDevice connectedDevice) {
                // The session may already be gone if closeAll ran first.
                if (mDiscoverySession != null){
                    mDiscoverySession.onStopPrinterDiscovery();
                    mDiscoverySession.onDestroy();
                    mDiscoverySession = null;
                }
                // Once the P2P device is tracked, the printer is queried the same way as a network
                // printer.
                fetchInfo(service.getCalnolinPrintServiceImpl());
                mWFDirectIsTracked = true;
            }

            @Override
            public void onUntracked(String devName) {/* nothing */}
        });

        // Only one timeout is pending at a time; after mP2pDeviceDiscoverTime, an untracked device
        // leads to full teardown and the error view.
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mTimeoutHandler.postDelayed(() -> {
            if (!mWFDirectIsTracked){
                closeAll();
                showError();
            }
        }, mP2pDeviceDiscoverTime);
    }

    private void fetchInfo(CalnolinPrintServiceImpl calnolinPrintServiceImpl) {
        Timber.d("fetchInfo() (calnolin) for %s", mPrinterId.getLocalId());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        CalnolinCore currentCore = calnolinPrintServiceImpl.getCalnolinCore();
        // With no core, no default job options exist, so the preference default for the requesting
        // user is null.
        CalnolinJobOptions defaultJobOptions = currentCore == null ? null : currentCore.getDefaultJobOptions();

        // A stored preference overrides the core's default requesting user; the value is passed
        // only to the status tracker.
        String jobOriginatingUser =
                prefs.getString(getString(R.string.calnolin_preference_key__job_originating_user),
                        defaultJobOptions == null ? null : defaultJobOptions.getRequestingUser());

        // Cancels the earlier request and tracker so a refresh does not leave two callbacks
        // updating the views.
        if (null != mPrinterInfoListener){
            CalnolinDiscovery.cancelPrinterCapabilitiesRequest(mPrinterInfoListener);
            mPrinterInfoListener = null;
        }

        if (null != mStatusTracker){
            mStatusTracker.stop();
            mStatusTracker = null;
        }

        mPrinterInfoListener = new CalnolinDiscovery.PrinterInfoListener() {
            @Override
            public void onPrinterInfoAvailable(CalnolinPrinterInfo calnolinPrinterInfo, CalnolinJobOptions calnolinJobOptions) {
                showInfo(calnolinPrinterInfo);
                new PrinterInfoScreenEvent(PrinterInfoScreenEvent.RESULT_SHOW_SCREEN).send(App.context);
                // On the Wi-Fi Direct path, info arriving means the link worked, so the service's
                // pending connect request is cancelled.
                if (null != mP2pManager){
                    mServiceBinding.getService().getCalnolinPrintServiceImpl().getP2pListener().onCancelConnectRequest();
                }
            }

            @Override
            public void onPrinterInfoUnavailable() {
                showError();
            }
        };

        final CalnolinCore calnolinCore = calnolinPrintServiceImpl.getCalnolinCore();
        PrinterId printerId = this.mPrinterId;
        // With no core, the local id itself is used as the address; otherwise the core resolves an
        // address for the id.
        PrinterConnectionInfo connectionInfo = CalnolinUtil.getPrinterConnectionInfo(
                calnolinCore == null ? printerId.getLocalId() : calnolinCore.getAddress(printerId), printerId);

        // If there is no core, nothing is requested, and the screen stays on the fetching spinner.
        if (calnolinCore != null) {
            calnolinCore.requestPrinterInfo(connectionInfo, mPrinterInfoListener);

            // The status row shows its own progress indicator until the first status arrives.
            mStatusLayout.setVisibility(View.VISIBLE);
            mStatusProgress.setVisibility(View.VISIBLE);
            mStatusTextView.setVisibility(View.GONE);
            mStatusTracker = calnolinCore.startPrinterStatusTracker(connectionInfo, jobOriginatingUser, new CalnolinCore.PrinterStatusListener() {
                @Override
                public void onPrinterStatusAvailable(String printerState, List<String> reasons) {
                    List<String> statuses = getPrinterStatus(printerState, reasons);
                    // An empty status list hides the whole status row instead of showing blank
                    // text.
                    if (statuses.isEmpty()) {
                        mStatusLayout.setVisibility(View.GONE);
                    } else {
                        mStatusTextView.setText(TextUtils.join("\n", statuses));
                        mStatusTextView.setVisibility(View.VISIBLE);
                        mStatusProgress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPrinterStatusUnavailable() {
                    mStatusLayout.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Builds the status lines from reasons first, then the state. Example: state
     * "print-state-running" with reasons ["spool-area-full"] skips the spool reason because the
     * state is not blocked, then adds the Printing text. State "print-state-idle" with reasons
     * ["", "x"] skips the empty entry, finds no mapping for "x", and so adds the Ready text.
     */
    private List<String> getPrinterStatus(String printerState, List<String> reasons) {
        Timber.d("getPrinterStatus(%s, %s)", printerState, reasons);

        List<String> statuses = new ArrayList<>();
        // reasons must not be null; null or empty entries inside it are skipped by
        // TextUtils.isEmpty.
        for (String reason : reasons) {
            if (!TextUtils.isEmpty(reason))  {
                // A full spool area is only reported when the printer is actually blocked.
                if ("spool-area-full".equals(reason) &&
                    !"print-state-blocked".equals(printerState)) {
                    continue;
                }
                Integer printerStateResourceId = STATUS_MAPPING.get(reason);
                if (printerStateResourceId != null) {
                    statuses.add(getString(printerStateResourceId));
                }
            }
        }

        // The state text is added only when no reason produced a line, except while running, when
        // it is always appended after the reasons.
        if (statuses.isEmpty() || "print-state-running".equals(printerState)) {
            Integer printerStateResourceId = STATUS_MAPPING.get(printerState);
            if (printerStateResourceId != null) {
                statuses.add(getString(printerStateResourceId));
            }
        }

        return statuses;
    }

    /**
     * Clears the swipe indicator and shows only the central spinner, hiding both the content and
     * the error.
     */
    private void showFetching() {
        mPrinterInfoLayout.setRefreshing(false);
        mCapabilityFetchingProgressBar.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mPrinterInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves the info layout's visibility as it was and only shows the error block over it.
     */
    private void showError() {
        mPrinterInfoLayout.setRefreshing(false);
        mCapabilityFetchingProgressBar.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);

        mPrinterErrorTextView.setText(R.string.sps_printer_info_unavailable);
    }

    /**
     * Fills every detail row from the core's printer info; rows with no data are hidden.
     */
    private void showInfo(CalnolinPrinterInfo calnolinPrinterInfo) {
        Timber.d("showInfo() for %s", mPrinterId.getLocalId());

        mPrinterInfoLayout.setRefreshing(false);
        mCapabilityFetchingProgressBar.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        mPrinterInfoLayout.setVisibility(View.VISIBLE);

        String[] iconUris = calnolinPrinterInfo.getIconUris();
        // The last icon URI is downloaded on the thread pool along with the printer UUID;
        // getIconUris must not return null.
        if (iconUris.length > 0) {
            new GetPrinterIconTask(new GetPrinterIconTask.DownloadPrinterIconListener() {
                @Override
                public void onPrinterIconAvailable(Bitmap printerIcon) {
                    // The download finishes asynchronously, so the result is dropped if the screen
                    // is already closing.
                    if (!isFinishing()) {
                        mPrinterIconImageView.setImageBitmap(printerIcon);
                        mPrinterIconImageView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPrinterIconUnavailable() {
                    if (!isFinishing()) {
                        mPrinterIconImageView.setVisibility(View.GONE);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    iconUris[iconUris.length - 1], calnolinPrinterInfo.getUuid());
        } else {
            mPrinterIconImageView.setVisibility(View.GONE);
        }

        String modelName = calnolinPrinterInfo.getModelName();
        if (!TextUtils.isEmpty(modelName)) {
            mModelNameTextView.setText(modelName);
        } else {
            mModelLayout.setVisibility(View.GONE);
        }

        String location = calnolinPrinterInfo.getLocation();
        if (!TextUtils.isEmpty(location)) {
            mLocationTextView.setText(location);
        } else {
            mLocationLayout.setVisibility(View.GONE);
        }

        // Wi-Fi Direct printers show their local id in a formatted string; others show the IP
        // taken from the reported address.
        if (PrinterIds.Type.WIFI_DIRECT == PrinterIds.getType(mPrinterId.getLocalId())) {
            mAddressTextView.setText(getString(R.string.wifi_direct_with_address, mPrinterId.getLocalId()));
        }
        else {
            String printerAddress = PrintServiceUtil.getIp(calnolinPrinterInfo.getAddress());
            // A non-numeric result, such as a host name, hides the address row in setAddressView.
            boolean printerAddressIsIp = InetAddresses.isNumericAddress(printerAddress);
            setAddressView(printerAddressIsIp, printerAddress);
        }

        if (AnalyticsOptInOutUtils.isPrinterCertified(calnolinPrinterInfo)) {
            mCalnolinCertifiedLayout.setVisibility(View.VISIBLE);
        } else {
            mCalnolinCertifiedLayout.setVisibility(View.GONE);
        }

        // Logs the click and opens the supply URI in a browser; the same listener serves the link
        // icon, the supplies row and the marker items.
        View.OnClickListener listener = view -> {
            new PrinterInfoScreenEvent(PrinterInfoScreenEvent.RESULT_CLICK_SUPPLIES).send(App.context);
            PluginUtils.startBrowser(this, calnolinPrinterInfo.getSupplyUri());
        };

        if (isValidSuppliesUri(calnolinPrinterInfo)) {
            mLinkSupplies.setVisibility(View.VISIBLE);
            mLinkSupplies.setOnClickListener(listener);
            mSuppliesLayout.setOnClickListener(listener);
        } else {
            // With no valid supply link, MarkerAdapter receives a null listener, so marker rows
            // stay unclickable.
            listener = null;
            mLinkSupplies.setVisibility(View.GONE);
        }

        if (calnolinPrinterInfo.getMarkerTypes() != null) {
            ArrayList<MarkerInfo> markerDetails = new ArrayList<>();

            // The marker arrays are read in parallel by index, so the color, level, high and low
            // arrays must be at least as long as the types array.
            for (int i = 0; i < calnolinPrinterInfo.getMarkerTypes().length; i++) {
                // A marker is kept only if it is toner or ink, its level is zero or more, and its
                // color is not exactly #FFFFFF; a negative level drops it.
                if ((VALID_TYPES_TONER.contains(calnolinPrinterInfo.getMarkerTypes()[i]) ||
                        VALID_TYPES_INK.contains(calnolinPrinterInfo.getMarkerTypes()[i]))  &&
                        (calnolinPrinterInfo.getMarkerLevel()[i] >= 0) &&
                        (!calnolinPrinterInfo.getMarkerColors()[i].equals(COLOR_WHITE))) {

                    MarkerInfo info = new MarkerInfo();
                    info.setMarkerType(calnolinPrinterInfo.getMarkerTypes()[i]);
                    info.setMarkerColor(calnolinPrinterInfo.getMarkerColors()[i]);
                    info.setMarkerHighLevel(calnolinPrinterInfo.getMarkerHighLevel()[i]);
                    info.setMarkerLowLevel(calnolinPrinterInfo.getMarkerLowLevel()[i]);
                    info.setMarkerLevel(calnolinPrinterInfo.getMarkerLevel()[i]);

                    markerDetails.add(info);
                }
            }
            // The adapter is replaced on every showInfo, so a refresh rebuilds the whole supplies
            // list.
            mMarkerRecyclerView.setAdapter(new MarkerAdapter(markerDetails, listener));
        }
    }

    /**
     * Shows the address only when it is a numeric IP; otherwise the whole address row is hidden.
     */
    private void setAddressView(boolean printerAddressIsIp, String printerAddress) {
        if (printerAddressIsIp) {
            mAddressTextView.setText(printerAddress);
        } else {
            mAddressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True only when Bonjour info and its manufacturer exist, the supply URI is non-empty, and the
     * manufacturer equals MANUFACTURER_HP ignoring case. Example: manufacturer "hp" with URI "x"
     * gives true, while an empty URI gives false.
     */
    public static boolean isValidSuppliesUri(CalnolinPrinterInfo calnolinPrinterInfo) {
        boolean linkCheck =  false;
        final String supplyUri = calnolinPrinterInfo.getSupplyUri();
        final BonjourInfo bonjourInfo = calnolinPrinterInfo.getBonjourInfo();
        if (bonjourInfo != null && bonjourInfo.getManufacturer() != null &&
                supplyUri != null && !supplyUri.isEmpty()) {
            if (bonjourInfo.getManufacturer().equalsIgnoreCase(MANUFACTURER_HP)) linkCheck = true;
        }

        return linkCheck;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the back dispatcher, so closeAll runs before
        // finishing; super still decides the return value.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
