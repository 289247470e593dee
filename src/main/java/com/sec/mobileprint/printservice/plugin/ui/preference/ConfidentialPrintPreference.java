/*
 * Preference entry whose dialog uses the confidential print layout. The id is set in the
 * constructor and also returned by the getter, so that layout is always used.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.DialogPreference;

import com.sec.app.samsungprintservice.R;

public class ConfidentialPrintPreference extends DialogPreference {

    private final int mDialogLayoutResId = R.layout.pref_confidentialprint;

    public ConfidentialPrintPreference(@NonNull Context context) {
        super(context, null);
        setDialogLayoutResource(mDialogLayoutResId);
    }

    @Override
    public int getDialogLayoutResource() {
        return mDialogLayoutResId;
    }
}
