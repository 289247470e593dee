package com.sec.android.ngen.common.alib.systemcommon.lsmcp.data;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains informations regarding the printer
 * 
 */
public class PrinterInfo
{
    /** Base Root URI value */
    public Uri mBaseUri;

    /** Consumer Key value */
    public CharSequence mConsumerKey;

    /** Consumer Secret value */
    public CharSequence mConsumerSecret;

    /** Current UP state */
    public UPState mUpState;

    /** Universal Identifier of the printer */
    public CharSequence mUId;

    /** Root resources of the printer */
    public List<String> mAvailableServices = new ArrayList<String>();
}
