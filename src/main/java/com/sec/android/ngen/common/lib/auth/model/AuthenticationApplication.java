package com.sec.android.ngen.common.lib.auth.model;

import android.accounts.AccountManager;
import android.content.Context;

import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.PrinterInfo;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.data.UPState;
import com.sec.android.ngen.common.alib.systemcommon.lsmcp.helper.LSMContentProviderHelper;
import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/**
 * The Class AuthenticationApplication. This represents the model interface
 * which can be used by auth activities
 */
public class AuthenticationApplication
{

    private static final String TAG = "AA";

    /**
     * Created once when the class loads; every caller of getModel shares this instance.
     */
    private static final AppModel APP_MODEL = new AppModel();

    /** Model Initialization Tracker */
    public static ModelInitializationTracker sModelInitializationTracker;

    /**
     * Gets the model.
     * 
     * @return the model
     */
    public static AppModel getModel()
    {

        return APP_MODEL;
    }

    public static ModelInitializationTracker getModelInitializationTracker()
    {

        return sModelInitializationTracker;
    }

    /**
     * Initializes the AA module and loads the model when the printer services
     * are ready.
     * 
     * @param context
     *            the context
     */
    public static void init(Context context)
    {

        XLog.i(TAG, "AA module init ...");

        AccountManager aManager = AccountManager.get(context);

        AAUtil.createDefaultAccount(aManager);

        PrinterInfo pInfo =
                LSMContentProviderHelper.getPrinter(context);

        // The printer info is saved and then read back, and the state check below uses the
        // read-back value.
        AAUtil.setPrinterInfo(pInfo, context);

        PrinterInfo printerInfo = AAUtil.getPrinterInfo(context);

        if (printerInfo != null)
        {
            if (UPState.UP_SERVICES_READY == printerInfo.mUpState)
            {
                getModel().loadModel(context);
            }
            else
            {
                XLog.e(TAG,
                        "UPState  is not UP_SERVICES_READY model not initilized");
            }
        }
        else
        {
            XLog.e(TAG, "Printer info null...AA not initilized");
        }

    }

    /**
     * Track model init.
     * 
     * @param modelInitializationTracker
     *            the model initialization tracker
     */
    public static void trackModelInit(ModelInitializationTracker modelInitializationTracker)
    {

        // Replaces any earlier tracker, so only the most recent loadModel's tracker receives
        // updater results.
        sModelInitializationTracker = modelInitializationTracker;
    }

}
