package com.sec.android.ngen.common.lib.auth.model.entry;

import java.text.NumberFormat;

import net.obsalio.ws.v1.appmgtext.apps.App;

public class AppEntry {
    private App mApp;
    private String mEtag;

    public AppEntry(App app, String etag) {
        mApp = app;
        mEtag = etag;
    }

    public App getApp() {
        return mApp;
    }

    public String getAppId() {
        return mApp.appId;
    }

    public String getAppName() {
        return mApp.appName;
    }

    public String getEtag() {
        return mEtag;
    }

    public String getResourceId() {
        // Formats the numeric id with the default locale's number format, so grouping separators
        // may appear (e.g. 12345 can become "12,345"). Returns null when the app has no id.
        return (null != mApp.id) ? NumberFormat.getNumberInstance().format(mApp.id) : null;
    }
}
