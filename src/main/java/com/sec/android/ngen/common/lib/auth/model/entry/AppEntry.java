package com.sec.android.ngen.common.lib.auth.model.entry;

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
        // Returns the numeric id as a plain string, without locale-specific formatting.
        // Returns null when the app has no id.
        return (null != mApp.id) ? String.valueOf(mApp.id) : null;
    }
}
