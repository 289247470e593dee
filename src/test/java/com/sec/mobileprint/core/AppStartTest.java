/*
 * Checks under Robolectric that the manifest makes App the Application class and resolves exactly
 * one launcher activity, HomeActivity. It also checks that running App.onCreate again with seeded
 * preference dates leaves the last try date unchanged.
 */
package com.sec.mobileprint.core;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts from its own manifest: the Application class is App and the launcher is the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void manifestStartsAppAndResolvesTheLauncher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals("com.sec.mobileprint.printservice.plugin.ui.HomeActivity", found.get(0).activityInfo.name);
    }

    @Test
    public void startWithinTheFetchIntervalKeepsTheLastTryDate() {
        App app = (App) RuntimeEnvironment.getApplication();
        SpsPreferenceMgr prefs = SpsPreferenceMgr.getInstance(app);
        long now = System.currentTimeMillis();
        // The EULA approval is dated 100 days back and the last try 10 days back. onCreate then
        // runs a second time, after the run Robolectric made when it built the application.
        prefs.setLastEulaApprovalDate(now - TimeUnit.DAYS.toMillis(100));
        long lastTry = now - TimeUnit.DAYS.toMillis(10);
        prefs.setLastAlpacaGetTryDate(lastTry);
        app.onCreate();
        assertEquals(lastTry, prefs.getLastAlpacaGetTryDate());
    }
}
