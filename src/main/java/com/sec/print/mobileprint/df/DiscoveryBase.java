package com.sec.print.mobileprint.df;

/**
 * A discovery run: run() searches and reports each device found to the listener until it ends or
 * stop() is called.
 */
public abstract class DiscoveryBase implements Runnable {

    /**
     * Gets each device found, from the discovery's worker threads.
     */
    public interface IDeviceFoundListener {
        void onDeviceFound(String host, int snmpVersion);
    }

    protected final int concurrentRequestsNumber;
    protected final int maxThreads;
    private volatile boolean stopped = false;
    private volatile IDeviceFoundListener listener;

    protected DiscoveryBase(int concurrentRequestsNumber, int maxThreads) {
        this.concurrentRequestsNumber = concurrentRequestsNumber;
        this.maxThreads = maxThreads;
    }

    public void setDeviceFoundListener(IDeviceFoundListener listener) {
        this.listener = listener;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * From 0 to 1.
     */
    protected abstract double getDiscoveryPercentComplete();

    protected void newDeviceFound(String host, int snmpVersion) {
        DiscoveryLog.d("DiscoveryBase", "found " + host + " snmp v" + snmpVersion);
        IDeviceFoundListener current = listener;
        if (current != null && !stopped) {
            current.onDeviceFound(host, snmpVersion);
        }
    }
}
