/*
 * Lists fourteen application kinds as enum constants, whose ordinals follow declaration order.
 */
package com.sec.android.ngen.common.alib.systemcommon.program;

public enum ApplicationType
{
    Home,
    MyPage,
    Send,
    Copy,
    JobStatus,
    Help,
    InitialSetup,
    MachineSetting,
    Box,
    AddressBook,
    Counter,
    QuickCopy,
    IDCopy,
    Settings
}
