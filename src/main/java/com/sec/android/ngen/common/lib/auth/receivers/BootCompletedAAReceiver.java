/*
 * Clears the power-save flag stored through AAUtil once the device reports that booting has
 * finished.
 */
package com.sec.android.ngen.common.lib.auth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.android.ngen.common.alib.systemcommon.util.AAUtil;

import net.obsalio.ui.local.android.lib.common.log.XLog;

public class BootCompletedAAReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        XLog.i("AA", "Boot completed received in AA");
        // Any other action is only logged and leaves the stored flag unchanged.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            XLog.i("AA", "Reset powersave variable");
            AAUtil.setIsFromPowerSave(false, context);
        }
    }
}
