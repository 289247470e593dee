/*
 * Defines an EditTextPreference for the user name. When built in code with only a context, it uses
 * the pref_username dialog layout.
 */
package com.sec.mobileprint.printservice.plugin.ui.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

import com.sec.app.samsungprintservice.R;

public class UsernamePreference extends EditTextPreference {

    private final int mDialogLayoutResId = R.layout.pref_username;

    public UsernamePreference(Context context) {
        super(context, null);
        // Only this constructor sets the layout. The others leave the dialog layout to the
        // superclass and the given attributes.
        setDialogLayoutResource(mDialogLayoutResId);
    }

    public UsernamePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsernamePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UsernamePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
