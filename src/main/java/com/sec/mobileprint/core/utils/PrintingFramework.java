/*
 * Binds to the printing service, publishes its binder interface in the public PrintService field
 * and then notifies the registered listeners. InitializePrintingService starts the binding and
 * releaseService undoes it. PrintService is null until the connection is up and is set back to
 * null when the service disconnects, so callers use it only after onPrintServiceConnected.
 */
package com.sec.mobileprint.core.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sec.print.mobileprint.ISamsungPrintingService;
import com.sec.print.mobileprint.printingservice.PrintingService;

import java.util.ArrayList;

public class PrintingFramework {
    /**
     * Null before the first connection and after a disconnect.
     */
    public ISamsungPrintingService PrintService;
    PrintingServiceConnection serviceConnection;
    Context mContext;
    private ArrayList<IPrintServiceConnectedListener> printServiceConnectedListenerList = new ArrayList<IPrintServiceConnectedListener>();

    public PrintingFramework(Context context) {
        this.mContext = context;
    }

    public void addPrintServiceConnectedListener(IPrintServiceConnectedListener listener) {
        printServiceConnectedListenerList.add(listener);
    }

    public boolean removePrintServiceConnectedListener(IPrintServiceConnectedListener listener) {
        return printServiceConnectedListenerList.remove(listener);
    }

    /**
     * Returns the result of bindService. Listeners are told later, from onServiceConnected.
     */
    public boolean InitializePrintingService() {
        serviceConnection = new PrintingServiceConnection();
        Intent intent = new Intent(mContext, PrintingService.class);
        return mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * PrintService is not cleared here, only the connection object.
     */
    public void releaseService() {
        mContext.unbindService(serviceConnection);
        serviceConnection = null;
    }

    public interface IPrintServiceConnectedListener {
        void onPrintServiceConnected();
    }

    class PrintingServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            PrintService = ISamsungPrintingService.Stub.asInterface(iBinder);
            // Only listeners added before this point are notified, and the notification is not
            // repeated later. A copy is walked, since a listener may remove itself when told.
            for (IPrintServiceConnectedListener listenerDecryptionListener : new ArrayList<IPrintServiceConnectedListener>(printServiceConnectedListenerList)) {
                listenerDecryptionListener.onPrintServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            PrintService = null;
        }
    }
}
