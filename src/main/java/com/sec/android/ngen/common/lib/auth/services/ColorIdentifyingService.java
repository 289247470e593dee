package com.sec.android.ngen.common.lib.auth.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.sec.android.ngen.common.alib.systemcommon.constants.AAConstants;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.up.UpClient;
import com.sec.android.ngen.common.alib.systemcommon.up.UpResponse;
import com.sec.android.ngen.common.alib.systemcommon.util.ObjectMapper;
import com.sec.android.ngen.common.alib.systemcommon.util.UpClientUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.device.printdev.marker.MarkerColorModeType;
import net.obsalio.ws.v1.device.printdev.marker.MarkerGetWSParams;
import net.obsalio.ws.v1.device.printdev.marker.MarkerGetWSReturn;
import net.obsalio.ws.v1.device.printdev.marker.MarkerMode;

/*
 * Reads the marker modes in the background to find out whether the device prints in color.
 */
public class ColorIdentifyingService extends IntentService {
    private static final String TAG = "ColorIdentService";
    private static final String AUTHORIZATION = "Authorization";

    public static final String COLOR = "device/printdev/marker";

    // mandatory default constructor with IntentService
    /**
     * A constructor is required, and must call the super {@link IntentService
     * #IntentService(String)} constructor with a name for the worker thread.
     */
    public ColorIdentifyingService() {
        // The simple class name becomes the worker thread name.
        this(ColorIdentifyingService.class.getSimpleName());
    }

    /**
     * Creates an IntentService. Invoked by your subclass's constructor.
     *
     * @param name
     *            Used to name the worker thread, important only for debugging.
     */
    public ColorIdentifyingService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        // Make up call for marker type
        MarkerGetWSParams markerParams = new MarkerGetWSParams();
        List<String> markerFilter = new ArrayList<>();
        markerFilter.add("*");
        markerParams.contentFilter = markerFilter;

        // Getting printer info for the UP connection
        final PrinterInfo pi = LSMContentProviderHelper.getPrinter(getApplicationContext());
        if (pi != null) {
            // The client is built from the printer's base URI, and its Authorization header is
            // made from the printer's consumer key and secret.
            UpClient client = new UpClient(pi.mBaseUri);

            CharSequence user = pi.mConsumerKey;
            CharSequence key = pi.mConsumerSecret;
            String authHead = UpClientUtil.makeAuthHeaderValue(user, key, null, null);
            XLog.d(TAG, "authHeaderVal created");
            client.addHeader(AUTHORIZATION, authHead);
            client.disablePersistence();
            final UpResponse resp = client.sendRequest("GET", Uri.parse(COLOR), markerParams);
            if (resp == null) {
                XLog.e(TAG, "resp is null");
                return;
            }
            switch (resp.mHttpStatus) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_NOT_MODIFIED:
                // resp.mContent is null then return
                if (resp.mContent == null) {
                    XLog.e(TAG, "resp.mContent is null");
                    return;
                }
                final MarkerGetWSReturn mgwsr = ObjectMapper.map(new String(resp.mContent.toByteArray()),
                        MarkerGetWSReturn.class);
                if (mgwsr != null) {
                    MarkerColorModeType type = null;
                    // The cast from the raw List only retypes the reference; each element
                    // is type-checked when the loop reads it.
                    List<MarkerMode> marker = (List<MarkerMode>) mgwsr.body.markerModes;
                    // the first listed mode that is not mono decides
                    for (MarkerMode markerMode : marker) {
                        type = markerMode.type;
                        if (type != MarkerColorModeType.MCMT_MONO) {
                            break;
                        }
                    }
                    // Anything other than MCMT_MONO counts as color. That includes a null type
                    // from an empty mode list: modes [MCMT_MONO] give mono, and [] gives color.
                    if(type==MarkerColorModeType.MCMT_MONO)
                    {
                        AAConstants.sIsColorMachine=false;
                    }else
                    {AAConstants.sIsColorMachine=true;}
                    XLog.i(TAG, "isColorMachine?", AAConstants.sIsColorMachine);
                } else {
                    XLog.e(TAG, "UP resulted in a null response!");
                    return;
                }
                break;
            // On a failed call sIsColorMachine keeps its previous value.
            default:
                XLog.e(TAG, "up call failed", resp.mHttpStatus);
                break;
            }
        } else {
            XLog.e(TAG, "Printer info is null!");
        }

    }

}
