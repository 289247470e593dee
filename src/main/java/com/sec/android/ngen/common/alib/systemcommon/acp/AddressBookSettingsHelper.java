/*
 * Builds an Intent that carries only a fixed address book settings action string, with no extras
 * or target.
 */
package com.sec.android.ngen.common.alib.systemcommon.acp;

import android.content.Intent;

public class AddressBookSettingsHelper {
    private final static String AB_SETTINGS_ACTION = "com.sec.android.ngen.absettings.ACTION_ADDRESS_BOOK";

    public static Intent getAddressBookSettingsIntent() {
        return new Intent(AB_SETTINGS_ACTION);
    }
}
