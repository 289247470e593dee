/*
 * Enumerates five launching choices that callers can switch on.
 */
package com.sec.android.ngen.common.alib.systemcommon.constants;

public enum LaunchingOption {
    SMART_SEARCH, MY_PROGRAM, HOME, HELP, NONE
}
