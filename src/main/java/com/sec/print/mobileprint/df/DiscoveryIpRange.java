/*
 * Scans a contiguous range of IPv4 or IPv6 addresses for SNMP printers, probing each address on a
 * worker pool through DeviceDetector.pingHost. run walks a byte-array cursor from the start
 * address to an exclusive end. It takes a semaphore permit per address, so at most
 * concurrentRequestsNumber checks are pending at once, and each DeviceChecker gives its permit
 * back when it finishes. Workers report each hit with the highest SNMP version that answered, add
 * their share to the progress fraction, and advance firstNonCheckedAddress. The enable methods
 * choose which SNMP versions are probed.
 */
package com.sec.print.mobileprint.df;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class DiscoveryIpRange extends DiscoveryBase {

    /**
     * Maximum milliseconds each host probe waits for SNMP replies; passed on to
     * DeviceDetector.pingHost.
     */
    private final long timeout;
    private final int concurrentRequestsNumber;
    /**
     * Holds concurrentRequestsNumber permits: run takes one before each submit and DeviceChecker
     * returns it in finally, so run blocks once that many checks are pending.
     */
    private final Semaphore semaphore;
    /**
     * Lowest address whose check has not finished, so every address before it is done; workers
     * change it only while holding the lock on checkedAddresses.
     */
    private InetAddress firstNonCheckedAddress;
    /**
     * Unsigned byte values; run uses this array as its moving cursor, so its contents change
     * during the scan.
     */
    private final int[] fromAddress;
    /**
     * Exclusive end: the constructor moves it one past the last address given.
     */
    private final int[] toAddress;
    private final int addressScopeId;
    private String snmp1ReadComunity;
    private String snmp2ReadComunity;
    private String snmp3ContextName;
    private boolean snmp1Discovery = false;
    private boolean snmp2Discovery = false;
    private boolean snmp3Discovery = false;
    private double percentComplete = 0;
    private double progress = 0;
    /**
     * Finished addresses above firstNonCheckedAddress, kept until the gap below them closes.
     */
    private final Set<InetAddress> checkedAddresses = new HashSet<InetAddress>();

    public DiscoveryIpRange(InetAddress fromAddress, InetAddress toAddress, long timeout, int maxThreads,
            int concurrentRequestsNumber) {
        super(concurrentRequestsNumber, maxThreads);

        this.timeout = timeout;
        this.concurrentRequestsNumber = concurrentRequestsNumber;
        this.semaphore = new Semaphore(concurrentRequestsNumber);
        this.firstNonCheckedAddress = fromAddress;
        this.fromAddress = addressToArray(fromAddress);
        this.toAddress = addressToArray(toAddress);

        if (fromAddress instanceof Inet6Address) {
            this.addressScopeId = ((Inet6Address) fromAddress).getScopeId();
        } else {
            this.addressScopeId = 0;
        }

        // An IPv4 address gives 4 bytes and an IPv6 address 16, so a mixed pair is rejected.
        if (this.fromAddress.length != this.toAddress.length) {
            DiscoveryLog.d("DiscoveryIpRange", "fromAddress length is not equal to toAddress length");
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < this.fromAddress.length; i++) {
            final int fromPart = this.fromAddress[i];
            final int toPart = this.toAddress[i];

            if (fromPart > toPart) {
                DiscoveryLog.d("DiscoveryIpRange", "fromAddress is greater than toAddress");
                throw new IllegalArgumentException();
            }

            if (fromPart < toPart) {
                break;
            }
        }

        increaseAddressArray(this.toAddress);
    }

    /**
     * Checkers read the enable flags when they run, so these calls belong before run; the
     * community given here is passed to pingHost as its version 1 community.
     */
    public void enableSnmp1(String readCommunity) {
        this.snmp1Discovery = true;
        snmp1ReadComunity = readCommunity;
    }

    public void enableSnmp2(String readCommunity) {
        this.snmp2Discovery = true;
        this.snmp2ReadComunity = readCommunity;
    }

    /**
     * Adds version 3 to the versions each DeviceChecker probes.
     */
    public void enableSnmp3(String contextName) {
        this.snmp3Discovery = true;
        this.snmp3ContextName = contextName;
    }

    @Override
    protected double getDiscoveryPercentComplete() {
        // Sum of the per-host fractions added so far; set to 1.0 when run ends.
        return percentComplete;
    }

    @Override
    public void run() {

        final ExecutorService executor = Executors.newFixedThreadPool(concurrentRequestsNumber);

        try {

            int nbrOfHost = rangeSize(fromAddress, toAddress);
            progress = 1.0D / nbrOfHost;
            while (!isStopped() && !Arrays.equals(fromAddress, toAddress)) {

                final InetAddress inetAddressv = arrayToAddress(fromAddress, addressScopeId);
                // Blocks here while every permit is held by a pending check.
                semaphore.acquire();
                executor.execute(new DeviceChecker(inetAddressv));
                increaseAddressArray(fromAddress);
            }

            // Waits, in effect without limit, until every submitted check has run.
            executor.shutdown();
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);

        } catch (InterruptedException e) {
            // Drops the queued checks and restores the interrupt flag for the caller.
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        } catch (RejectedExecutionException e) {
            executor.shutdownNow();
        }
        // Set to 1.0 however the loop ended, including a stop or an interruption.
        percentComplete = 1.0D;
    }

    public InetAddress getFirstNonCheckedAddress() {
        return firstNonCheckedAddress;
    }

    private static int[] addressToArray(InetAddress address) {
        final byte[] addressBytes = address.getAddress();

        final int[] addressInts = new int[addressBytes.length];

        for (int i = 0; i < addressBytes.length; i++) {
            // Masks to 0..255, so a byte of -64 becomes 192.
            addressInts[i] = (addressBytes[i] & 0xFF);
        }

        return addressInts;
    }

    private static InetAddress arrayToAddress(int[] address, int scopeId) {

        final byte[] addressBytes = new byte[address.length];

        for (int i = 0; i < address.length; i++) {
            // The cast keeps the low 8 bits, so 192 turns back into the byte -64.
            addressBytes[i] = (byte) address[i];
        }

        try {
            // If it is IPv6 and scopeId is set
            if (addressBytes.length == 16 && scopeId > 0) {
                // Carries the start address's scope id onto each generated IPv6 address.
                return Inet6Address.getByAddress(null, addressBytes, scopeId);
            } else {
                return InetAddress.getByAddress(addressBytes);
            }
        } catch (UnknownHostException e) {
            // getByAddress throws only for an illegal length, and the arrays here come from
            // getAddress with 4 or 16 bytes.
            throw new RuntimeException(e);
        }
    }

    // Increases array by one
    private static void increaseAddressArray(int[] address) {
        for (int i = address.length - 1; i >= 0; i--) {
            final int currentValue = address[i];

            if (currentValue != 255) {
                address[i] = currentValue + 1;
                break;
            }

            address[i] = 0;
        }
    }

    private static int rangeSize(int[] from, int[] to) {
        int nbr = 0;
        int radix = 1;
        for (int i = from.length - 1; i >= 0; i--) {
            nbr += (to[i] - from[i]) * radix;
            radix = radix * 256;
        }
        return nbr;
    }

    private class DeviceChecker implements Runnable {

        private final InetAddress address;

        DeviceChecker(InetAddress address) {
            this.address = address;
        }

        @Override
        public void run() {
            try {
                // Same values as the version constants in DeviceDetector.
                final Integer SNMP_V3 = 3;
                final Integer SNMP_V2 = 2;
                final Integer SNMP_V1 = 1;

                Collection<Integer> snmpProtocols = new ArrayList<Integer>();

                if (snmp1Discovery)
                    snmpProtocols.add(SNMP_V1);
                if (snmp2Discovery)
                    snmpProtocols.add(SNMP_V2);
                if (snmp3Discovery)
                    snmpProtocols.add(SNMP_V3);

                // Returns the versions that answered; with no version enabled, nothing is sent and
                // the result is empty.
                Collection<Integer> devices = DeviceDetector.pingHost(address, timeout, snmp1ReadComunity,
                        snmp2ReadComunity, snmpProtocols);
                // Reports the host once, with the highest version that answered.
                if (devices.contains(SNMP_V3)) {
                    newDeviceFound(address.getHostAddress(), 3);
                } else if (devices.contains(SNMP_V2)) {
                    newDeviceFound(address.getHostAddress(), 2);
                } else if (devices.contains(SNMP_V1)) {
                    newDeviceFound(address.getHostAddress(), 1);
                }

                percentComplete += progress;
                synchronized (checkedAddresses) {
                    checkedAddresses.add(address);
                    // Moves past each finished address that now forms an unbroken run. If .2
                    // finishes before .1, it waits in the set; when .1 finishes, both are removed
                    // and the pointer moves to .3.
                    while (checkedAddresses.contains(firstNonCheckedAddress)) {

                        checkedAddresses.remove(firstNonCheckedAddress);
                        int[] firstNonCheckedAddressArray = addressToArray(firstNonCheckedAddress);
                        increaseAddressArray(firstNonCheckedAddressArray);
                        firstNonCheckedAddress = arrayToAddress(firstNonCheckedAddressArray, addressScopeId);

                    }
                }

            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                // Released even after an interruption, so run never waits forever for a permit.
                semaphore.release();
            }
        }

    }

}
