package com.sec.print.mobileprint.df;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * This class provides a facility for detecting printers in a network using SNMP protocol. The detection is performed
 * by sending SNMP get-next request to port 161 of a given host and then recognizing a host as printer if the SNMP
 * object identifier the host returns starts with "1.3.6.1.2.1.43"
 * 
 */
public class DeviceDetector {

    /**
     * Version tags for requests and results. The listener compares them through intValue(), so a
     * caller's own Integer objects match.
     */
    private static final Integer SNMP_V1 = 1;
    private static final Integer SNMP_V2 = 2;
    private static final Integer SNMP_V3 = 3;
    /**
     * Unmodifiable because it is shared by every call of the four-argument pingHost.
     */
    private static final Collection<Integer> ALL_PROTOCOLS = Collections.unmodifiableCollection(Arrays.asList(
            SNMP_V1, SNMP_V2, SNMP_V3));
    private static final Logger log = Logger.getLogger(DeviceDetector.class.getName());
    /**
     * A get-next on this OID returns the first object after it, so a host without the printer
     * subtree answers with an OID outside this prefix.
     */
    private static final OID PRINTER_OID = new OID(new int[] { 1, 3, 6, 1, 2, 1, 43 });
    /**
     * One session serves all callers and threads; ensureTransport locks on it.
     */
    private static final Snmp snmp;
    /**
     * Receive buffer size in bytes for the UDP transport.
     */
    private static final int maximumPacketSize = 10000;
    private static DefaultUdpTransportMapping udpTransportMapping = null;

    static {
        snmp = new Snmp();

        try {
            final MessageDispatcher dispatcher = snmp.getMessageDispatcher();
            dispatcher.addCommandResponder(snmp);
            dispatcher.addMessageProcessingModel(new MPv2c());
            dispatcher.addMessageProcessingModel(new MPv1());
            dispatcher.addMessageProcessingModel(new MPv3());
            SecurityProtocols.getInstance().addDefaultProtocols();
            // DES is removed after the defaults are added, so it is not among the privacy
            // protocols this session offers.
            SecurityProtocols.getInstance().removePrivacyProtocol(PrivDES.ID);
            // The engine ID is generated locally, and the engine boots counter starts at 0.
            USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
            SecurityModels.getInstance().addSecurityModel(usm);

            ensureTransport();

        } catch (IOException e) {
            // A failure here fails class initialization; later uses of the class then throw
            // NoClassDefFoundError rather than retrying.
            throw new RuntimeException(e);
        }

    }

    /**
     * Counts down once for each accepted reply. pingHost sizes the latch by the number of
     * requests it sends.
     */
    private static class Listener implements ResponseListener {

        private final Address address;
        private final Collection<Integer> results;
        private final CountDownLatch allResponsesLatch;

        public Listener(final Address address, final Collection<Integer> results, final int expectedResponses) {
            this.address = address;
            this.results = results;
            this.allResponsesLatch = new CountDownLatch(expectedResponses);
        }

        @Override
        public void onResponse(final ResponseEvent event) {

            final PDU response = event.getResponse();
            final Integer userObject = (Integer) event.getUserObject();

            // Replies from another peer, timeouts (null response) and other PDU types are ignored,
            // but the request is still cancelled below.
            if (address.equals(event.getPeerAddress()) && response != null
                    && (response.getType() == PDU.RESPONSE || response.getType() == PDU.REPORT)) {

                // Version 3 counts on any RESPONSE or REPORT; the OID is not checked.
                if (userObject.intValue() == SNMP_V3) {
                    results.add(userObject);
                    allResponsesLatch.countDown();
                } else if (response.getErrorStatus() == 0 && response.size() == 1
                        && response.get(0).getOid().startsWith(PRINTER_OID)) {
                    results.add(userObject);
                    allResponsesLatch.countDown();
                }
            }

            // Cancelling stops the session from tracking the request, so it is not retried and
            // this listener is not called for it again.
            final Snmp source = (Snmp) event.getSource();
            source.cancel(event.getRequest(), this);
        }

        /**
         * Returns once every expected reply has counted down, or when the timeout ends; the caller
         * cannot tell which happened.
         */
        public void waitForResponses(long timeout) throws InterruptedException {
            allResponsesLatch.await(timeout, TimeUnit.MILLISECONDS);
        }
    }

    private static void ensureTransport() throws IOException {

        // The lock on the shared session stops concurrent callers from creating two transports.
        synchronized (snmp) {
            if (udpTransportMapping == null || !udpTransportMapping.isListening()) {

                // A mapping that has stopped listening is detached before it is replaced.
                if (udpTransportMapping != null) {
                    snmp.removeTransportMapping(udpTransportMapping);
                }

                udpTransportMapping = new DefaultUdpTransportMapping();
                udpTransportMapping.setReceiveBufferSize(maximumPacketSize);
                snmp.addTransportMapping(udpTransportMapping);

                snmp.listen();
            }
        }
    }

    /**
     * Performs SNMP verification of a printer in network for default timeout and SNMP versions.
     * 
     * @param address
     *            The address of the host to be checked.
     * @return The set of SNMP versions that are supported in the host. Currently contains any of the values {1,2,3}.
     * @throws InterruptedException
     */
    public static Collection<Integer> pingHost(final InetAddress address) throws InterruptedException {
        // Defaults: 1000 ms wait and the "public" community for both versions 1 and 2.
        return pingHost(address, 1000, "public", "public");
    }

    /**
     * Performs SNMP verification of a printer in network for given timeout and all SNMP versions.
     * 
     * @param address
     *            The address of the host to be checked.
     * @param timeout
     *            The maximum number of milliseconds to wait for SNMP response from the host.
     * @return The set of SNMP versions that are supported in the host. Currently contains any of the values {1,2,3}.
     * @throws InterruptedException
     */
    public static Collection<Integer> pingHost(final InetAddress address, long timeout, String snmp1ReadCommunity,
            String snmp2ReadCommunity) throws InterruptedException {
        return pingHost(address, timeout, snmp1ReadCommunity, snmp2ReadCommunity, ALL_PROTOCOLS);
    }

    /**
     * Performs SNMP verification of a printer in network for given timeout and only for given versions of SNMP.
     * 
     * @param address
     *            The address of the host to be checked.
     * @param timeout
     *            The maximum time in milliseconds to wait for SNMP response from the host.
     * @param checkedSnmpProtocols
     *            The set of versions of SNMP that must be checked for host. Only the values {1,2,3} should be included
     *            in the set.
     * @return The set of SNMP versions that are supported in the host. Might be empty if no SNMP version of the host
     *         returns positive response or the set might contain any of the values {1,2,3}.
     * @throws InterruptedException
     */
    public static Collection<Integer> pingHost(final InetAddress address, long timeout, String snmp1ReadCommunity,
            String snmp2ReadCommunity, final Collection<Integer> checkedSnmpProtocols) throws InterruptedException {

        final Collection<Integer> results = Collections.synchronizedSet(new HashSet<Integer>());
        final Collection<Integer> requestedSnmpProtocols = computeProtocolsToBeRequested(checkedSnmpProtocols);

        // A null or unrecognised set sends nothing and returns an empty set.
        if (requestedSnmpProtocols != null && requestedSnmpProtocols.size() > 0) {

            // 161 is the standard SNMP agent port.
            final UdpAddress udpAddress = new UdpAddress(address, Integer.getInteger("com.sec.print.mobileprint.snmp.port", 161));
            final Listener listener = new Listener(udpAddress, results,
                    (requestedSnmpProtocols.contains(SNMP_V1) || requestedSnmpProtocols.contains(SNMP_V2) ? 1 : 0)
                            + (requestedSnmpProtocols.contains(SNMP_V3) ? 1 : 0));

            if (requestedSnmpProtocols.contains(SNMP_V1) || requestedSnmpProtocols.contains(SNMP_V2)) {

                // One version 2c request covers both 1 and 2. It uses only the version 2
                // community, and a null community leaves the target default in place.
                final CommunityTarget target = new CommunityTarget();
                if (snmp2ReadCommunity != null) {
                    target.setCommunity(new OctetString(snmp2ReadCommunity));
                }
                // 500 ms with one retry is about 1000 ms at most, which matches the default wait.
                target.setTimeout(500);
                target.setRetries(1);
                target.setVersion(SnmpConstants.version2c);
                target.setAddress(udpAddress);

                final PDU pdu = new PDU();
                pdu.add(new VariableBinding(PRINTER_OID));

                try {
                    ensureTransport();
                    // The request is tagged 2 even when only version 1 was asked for, so a printer
                    // reply is reported as version 2.
                    snmp.getNext(pdu, target, SNMP_V2, listener);
                } catch (IOException e) {
                    log.log(Level.WARNING, "Error sending SNMP request: " + address.getHostName(), e);
                }
            }

            if (requestedSnmpProtocols.contains(SNMP_V3)) {

                final UserTarget target = new UserTarget();
                // 1500 ms across 11 attempts can outlast the caller's wait; a late reply then
                // lands only in the listener's set.
                target.setTimeout(1500);
                target.setRetries(10);
                target.setVersion(SnmpConstants.version3);
                target.setAddress(udpAddress);

                // Version 3 requests must use a ScopedPDU.
                final PDU pdu = new ScopedPDU();
                pdu.add(new VariableBinding(PRINTER_OID));

                try {
                    ensureTransport();
                    snmp.getNext(pdu, target, SNMP_V3, listener);
                } catch (IOException e) {
                    log.log(Level.WARNING, "Error sending SNMP request: " + address.getHostName(), e);
                }
            }

            listener.waitForResponses(timeout);
        }

        // A copy is returned, so callbacks arriving after the wait cannot change what the caller
        // holds.
        synchronized (results) {
            return new HashSet<Integer>(results);
        }
    }

    /**
     * Keeps only 1, 2 and 3, dropping other values and duplicates; null input gives null.
     */
    private static Collection<Integer> computeProtocolsToBeRequested(final Collection<Integer> checkedSnmpProtocols) {

        Collection<Integer> requestedSnmpProtocols = null;

        if (checkedSnmpProtocols != null) {
            requestedSnmpProtocols = new HashSet<Integer>();

            if (checkedSnmpProtocols.contains(SNMP_V1)) {
                requestedSnmpProtocols.add(SNMP_V1);
            }
            if (checkedSnmpProtocols.contains(SNMP_V2)) {
                requestedSnmpProtocols.add(SNMP_V2);
            }
            if (checkedSnmpProtocols.contains(SNMP_V3)) {
                requestedSnmpProtocols.add(SNMP_V3);
            }
        }

        return requestedSnmpProtocols;
    }

}
