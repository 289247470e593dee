/*
 * Holds the list of login pages. It finds the page whose first active usage is the local UI and
 * remembers that page's display theme. put accepts only a non-empty list and logs it. getLoginPage
 * scans the list, and isNotNullLoginPage checks that the first page has a URL.
 */
package com.sec.android.ngen.common.lib.auth.model;

import java.util.List;

import net.obsalio.ui.local.android.lib.common.log.XLog;
import net.obsalio.ws.v1.UiTheme;
import net.obsalio.ws.v1.authc.loginpages.LoginPageUsage;
import net.obsalio.ws.v1.authc.loginpages.loginpage.LoginPage;

public class LoginPages {

    protected static final String TAG = "AA.model";

    /**
     * Replaced only by a non-empty list, so once set, put never makes it null or empty again.
     */
    private List<LoginPage> mPages = null;

    /**
     * Set as a side effect of getLoginPage, or directly through setmUITheme. It keeps its earlier
     * value when no local-UI page is found.
     */
    private UiTheme mUITheme = null;

    public List<LoginPage> get() {
        return mPages;
    }

    /**
     * Get login page that is used by Local UI
     * 
     * @return URL to login page.
     */
    public String getLoginPage() {

        String retVal = null;

        if ((mPages == null) || (mPages.size() <= 0)) {
            return null;
        }

        // The loop does not break, so when several pages match, the last one supplies both URL and
        // theme. Example: if pages A and B both list LPU_LOCAL_UI first, B's URL and B's theme are
        // used.
        for (LoginPage loginPage : mPages) {

            if (loginPage == null)
                continue;

            // Only the first active usage is compared, so a page that lists the local UI usage
            // second does not match.
            if ((loginPage.activeUsages != null)
                    && (loginPage.activeUsages.size() > 0)) {
                LoginPageUsage usage = loginPage.activeUsages.get(0);

                // Usages are compared by their JSON string rather than by enum identity.
                if ((usage != null)
                        && (usage.getJsonString()
                                .equals(LoginPageUsage.LPU_LOCAL_UI
                                        .getJsonString()))) {
                    retVal = loginPage.pageUrl;
                    mUITheme = loginPage.displayAdjust;
                    XLog.i(TAG, "mUITheme", mUITheme);
                }
            }

        }

        return retVal;
    }

    public UiTheme getmUITheme() {
        return mUITheme;
    }

    /**
     * Only the first page decides the result: true when it is non-null and has a pageUrl. The loop
     * over all pages only logs and leaves the result unchanged.
     */
    public boolean isNotNullLoginPage() {
        boolean isSuccess = false;

        if ((mPages == null) || (mPages.size() <= 0)) {
            XLog.e(TAG, "**exception : loginPages is null");
        } else {
            LoginPage loginPage = mPages.get(0);

            for (LoginPage aPage : mPages) {
                if (aPage == null)
                    continue;

                if (aPage.activeUsages != null) {
                    XLog.d(TAG, "TODO");
                }
            }

            if ((loginPage == null)) {
                XLog.e(TAG, "**exception : loginPage is null");
            } else if (loginPage.pageUrl == null) {
                XLog.e(TAG, "**exception : loginPage.pageUrl is null");
            } else {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    public void print() {
        XLog.d(TAG, "+----- [LoginPages] ---------------------------------");
        if (mPages == null) {
            XLog.d(TAG, "| No login pages.");
            return;
        } else {
            for (LoginPage aPage : mPages) {
                if (aPage == null)
                    continue;
                XLog.d(TAG, "id:", aPage.id, " ,description :",
                        aPage.description, " ,pageUrl:", aPage.pageUrl);
            }
        }
        XLog.d(TAG, "+----------------------------------------------------");
    }

    public void put(List<LoginPage> pages) {
        // A null or empty list is logged and ignored, so the earlier pages stay in place.
        if ((pages != null) && (pages.size() > 0)) {
            mPages = pages;
            print();
        } else {
            XLog.e(TAG, "pages empty");
        }
    }

    public void setmUITheme(UiTheme mUITheme) {
        this.mUITheme = mUITheme;
    }

}
