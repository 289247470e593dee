/*
 * Reads the launching option that other request wrappers put into an intent under
 * LAUNCHING_OPTION_KEY, falling back to LaunchingOption.NONE.
 */
package com.sec.android.ngen.common.alib.systemcommon.intents;

import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.constants.LaunchingOption;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class LaunchingOptionRequestIntent {

    private static final String LOG_TAG = "Launching option";
    public static final String LAUNCHING_OPTION_KEY = "LAUNCHING_OPTION_KEY";

    /**
     * Returns NONE when the key is missing, its value is null, or the value is not exactly an enum
     * constant name. For example, "MY_PROGRAM" maps to MY_PROGRAM while "my_program" maps to NONE.
     * receivedIntent must be non-null.
     */
    public static LaunchingOption getLaunchingOption(Intent receivedIntent) {

        LaunchingOption launchingOption = LaunchingOption.NONE;

        if(receivedIntent.hasExtra(LAUNCHING_OPTION_KEY)) {

            String optionString = receivedIntent.getStringExtra(LAUNCHING_OPTION_KEY);
            XLog.i(LOG_TAG, "Launching option value : ", optionString);

            // Checking first keeps valueOf from throwing IllegalArgumentException on an unknown
            // name or NullPointerException on null.
            if(isExists(optionString)) {
                launchingOption = LaunchingOption.valueOf(optionString);
            } else {
                XLog.e(LOG_TAG, "Passed Launching option is not one of enum values");
            }
        }

        return launchingOption;
    }

    private static boolean isExists(String value) {
        for (LaunchingOption launchingOption : LaunchingOption.values()) {
            if (null != launchingOption && launchingOption.name().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
