/*
 * Adds an account named "anonymous" of type "com.sec.android.ngen.common.lib.auth", with no
 * password or user data, through AccountManager.addAccountExplicitly each time an intent is
 * handled.
 */
package com.sec.android.ngen.common.lib.auth.services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Intent;

import net.obsalio.ui.local.android.lib.common.log.XLog;

/*
 * Adds the default anonymous account to the AccountManager in the background.
 */
public class CreateDefaultAccount extends IntentService {

    private static final String SERVICE_NAME = "CreateDefaultAccount";// Name for the IntentService

    public CreateDefaultAccount() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AccountManager accountManager = AccountManager.get(this.getBaseContext());
        Account newAcc = new Account("anonymous", "com.sec.android.ngen.common.lib.auth");
        // The boolean result is not read, so the log line below is written whether or not the
        // account was added.
        accountManager.addAccountExplicitly(newAcc, null, null);
        XLog.i("AA", "Created LocalUI Account in AM");
    }
}
