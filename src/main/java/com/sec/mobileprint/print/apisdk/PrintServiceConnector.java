package com.sec.mobileprint.print.apisdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * PrintServiceConnector is singleton class to establish the connection to print service.
 */
class PrintServiceConnector implements ServiceConnection {


    /**
     * Holds the most recently constructed connector. getInstance returns it, and it stays null
     * until the first constructor call.
     */
    static PrintServiceConnector m_this = null;
    ISamsungPrintSDKService mSDKPrintService;
    Context mContext;
    OnSDKPrintServiceConnectionListener mListener;

    /**
     * Listener to get call backs when the service get connected.
     *
     */
    public interface OnSDKPrintServiceConnectionListener {
        /**
         * Callback when the service gets connected.
         *
         * @param name of the service.
         * @param iService binder to talk to service.
         */
        public void onSDKPrintServiceConnected(ComponentName name, IBinder iService);

    }

    /**
     * Constructor for the PrintServiceConnectorClass.
     *
     * @param context Context from which connector is being created.
     */
    public PrintServiceConnector(Context context) {
        // Each new connector replaces the one getInstance returns, so releasing through the static
        // instance unbinds only the latest binding.
        m_this = this;
        mContext = context;
    }

    /**
     * Connects to the service.
     *
     * @param listener Listener to the connect events.
     */
    public void connect(OnSDKPrintServiceConnectionListener listener) {
        mListener = listener;
        // Setting the package limits the bind to that one package's handler for this action.
        Intent i = new Intent("com.sec.print.mobileprint.plugin.sdk");
        i.setPackage("com.sec.app.samsungprintservice");
        mContext.bindService(i, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Singleton instance to the PrinterServiceConnector.
     *
     * @return Instance of the PrinterServiceConnector.
     */
    public static PrintServiceConnector getInstance() {
        return m_this;
    }
    
    /**
     * To release the service.
     */
    public void releaseService(Context context){
    	context.unbindService(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder iService) {
        // connect sets mListener before bindService, so it is non-null when the bind came from
        // connect.
        mListener.onSDKPrintServiceConnected(name, iService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

}
