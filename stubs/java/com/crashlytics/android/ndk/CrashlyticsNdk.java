/*
 * Stand-in for the old Fabric Crashlytics SDK, which can't be had: only the members the app
 * calls, written from those callers. Nothing leaves the process.
 */
package com.crashlytics.android.ndk;

/** The native crash kit: there is no native crash handler to install here. */
public class CrashlyticsNdk {
}
