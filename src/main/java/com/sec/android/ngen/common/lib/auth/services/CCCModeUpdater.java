/*
 * Reads the device's special features over UP and sets the model's mIsCCCMode flag from them.
 * onHandleIntent sends a GET with content filter "specialfeatures" and maps a 200 or 304 body into
 * SpecialFeaturesGetWSReturn. The flag is set true when any listed feature is named "003" and has
 * enabled true, and false otherwise. The flag is reset only after a mapped response; a missing
 * client, null response, null or unmappable content, or any other status leaves its earlier value
 * in place.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.lib.auth.model.AuthenticationApplication;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.servicemgt.specialfeatures.SpecialFeature;
import net.obsalio.ws.v1.servicemgt.specialfeatures.SpecialFeaturesGetWSParams;
import net.obsalio.ws.v1.servicemgt.specialfeatures.SpecialFeaturesGetWSReturn;

/*
 * Reads the device special features in the background and updates the CCC mode flag.
 */
public class CCCModeUpdater extends IntentService {
    private static final String TAG = "CCCModeUpdater";
    private static final String SPECIALFEATURES = "servicemgt/specialfeatures";
    /**
     * Feature name that marks CCC mode; comparing with the constant first lets a null feature name
     * pass without error.
     */
    private static final String CCC_NAME = "003";

    // mandatory default constructor with IntentService
    /**
     * A constructor is required, and must call the super {@link IntentService
     * #IntentService(String)} constructor with a name for the worker thread.
     */
    public CCCModeUpdater() {
        // The simple class name becomes the worker thread's name.
        this(CCCModeUpdater.class.getSimpleName());
    }

    /**
     * Creates an IntentService. Invoked by your subclass's constructor.
     *
     * @param name
     *            Used to name the worker thread, important only for debugging.
     */
    public CCCModeUpdater(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        SpecialFeaturesGetWSParams body = new SpecialFeaturesGetWSParams();
        List<String> filter = new ArrayList<>();
        filter.add("specialfeatures");
        body.contentFilter = filter;

        // Getting UP client to read the special features
        final UpClient client = AAUtil.getUpClientWithAuthHeader(getApplicationContext());
        // Receive the response from Specialfeatures and checking for SpecialFeature
        if (client != null) {
            final UpResponse resp = client.sendRequest("GET", Uri.parse(SPECIALFEATURES), body);
            if (resp == null) {
                XLog.e(TAG, "UP resulted in null response");
                return;
            }
            switch (resp.mHttpStatus) {
            // 304 is handled like 200, so content is still expected and mapped.
            case HttpURLConnection.HTTP_NOT_MODIFIED:
            case HttpURLConnection.HTTP_OK:
                // resp.mContent is null then return
                if (resp.mContent == null) {
                    XLog.e(TAG, "UP resulted in null resp.mContent");
                    return;
                }
                final SpecialFeaturesGetWSReturn body1 = ObjectMapper.map(new String(resp.mContent.toByteArray()),
                        SpecialFeaturesGetWSReturn.class);
                if (body1 == null) {
                    XLog.e(TAG, "UP resulted in unmappable resp.mContent");
                    return;
                }
                List<SpecialFeature> specialFeatures = body1.specialfeatures;
                // Reset before scanning, so a device whose list no longer has an enabled "003"
                // turns the mode off; an empty or null list also gives false.
                AuthenticationApplication.getModel().mIsCCCMode = false;
                if (specialFeatures != null && !specialFeatures.isEmpty()) {
                    Iterator<SpecialFeature> itr = specialFeatures.iterator();
                    while (itr.hasNext()) {
                        SpecialFeature feature = itr.next();
                        // Null list entries are skipped.
                        if (feature != null) {
                            String name = feature.name;
                            XLog.i(TAG, ">>>> feature found >>>", feature.name, "status >>>", feature.enabled);
                            // enabled is a Boolean checked for null before unboxing; once any
                            // match sets true, no later entry resets it. Example: [{"003", null},
                            // {"003", true}] gives true, and [{"003", false}] gives false.
                            if (CCC_NAME.equals(name) && feature.enabled != null && feature.enabled) {
                                AuthenticationApplication.getModel().mIsCCCMode = true;
                            }
                        }
                    }
                }
                break;
            // Service unavailable only logs; the flag keeps its value.
            case HttpURLConnection.HTTP_UNAVAILABLE:
                XLog.i(TAG, "SC_SERVICE_UNAVAILABLE");
                break;

            default:
                XLog.e(TAG, "UP call failed");
                break;
            }
        } else {
            XLog.e(TAG, "UP client is null");
        }

    }
}
