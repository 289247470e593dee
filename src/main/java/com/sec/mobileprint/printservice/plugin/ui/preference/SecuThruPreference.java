/*
 * Dialog-backed secure release entry whose dialog always uses the pref_secuthru layout, set in the
 * constructor and also returned by the overridden getter.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.content.Context;

import androidx.preference.DialogPreference;

import com.sec.app.samsungprintservice.R;

public class SecuThruPreference extends DialogPreference {
    private final int mDialogLayoutResId = R.layout.pref_secuthru;

    public SecuThruPreference(Context context) {
        super(context, null);

        setDialogLayoutResource(mDialogLayoutResId);
    }

    @Override
    public int getDialogLayoutResource() {
        return mDialogLayoutResId;
    }
}
