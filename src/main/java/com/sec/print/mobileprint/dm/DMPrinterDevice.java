/*
 * Reads the name, capabilities and status of one printer by walking MIB subtrees with SNMP
 * GETNEXT. Every read goes through request(), which rebuilds the target from the address and sends
 * through one Snmp instance shared by all objects. getCapabilities() runs several walks and merges
 * their rows into lists without duplicates. getStatus() maps Host Resources values and alert codes
 * through DMPrinterStatus. Any request that gets no answer throws DMException, which ends the
 * whole call.
 */
package com.sec.print.mobileprint.dm;

import com.sec.print.mobileprint.dm.api.DMEmulation;
import com.sec.print.mobileprint.dm.api.DMMediaSize;
import com.sec.print.mobileprint.dm.api.DMMediaType;
import com.sec.print.mobileprint.dm.exceptions.DMException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A network printer, asked over SNMP (v2c, community "public") with the standard Printer MIB and
 * Host Resources MIB. The agent port is 161 unless the system property
 * "com.sec.print.mobileprint.snmp.port" names another.
 */
public class DMPrinterDevice {
    public static final String SNMP_PORT_PROPERTY = "com.sec.print.mobileprint.snmp.port";
    private static final String TAG = "DMPrinterDevice";
    private static final String COMMUNITY = "public";
    /**
     * Upper bound on the rows one walk collects, so an agent with a huge or endless table cannot
     * keep the loop going.
     */
    private static final int MAX_WALK = 256;

    static final OID SYS_DESCR = new OID("1.3.6.1.2.1.1.1");
    static final OID HR_DEVICE_DESCR = new OID("1.3.6.1.2.1.25.3.2.1.3");
    static final OID HR_DEVICE_STATUS = new OID("1.3.6.1.2.1.25.3.2.1.5");
    static final OID HR_PRINTER_STATUS = new OID("1.3.6.1.2.1.25.3.5.1.1");
    static final OID PRT_INPUT_MEDIA_NAME = new OID("1.3.6.1.2.1.43.8.2.1.12");
    static final OID PRT_INPUT_MEDIA_TYPE = new OID("1.3.6.1.2.1.43.8.2.1.21");
    static final OID PRT_MARKER_PROCESS_COLORANTS = new OID("1.3.6.1.2.1.43.10.2.1.6");
    static final OID PRT_MEDIA_PATH_TYPE = new OID("1.3.6.1.2.1.43.13.4.1.9");
    static final OID PRT_INTERPRETER_LANG_FAMILY = new OID("1.3.6.1.2.1.43.15.1.1.2");
    static final OID PRT_INTERPRETER_DESCRIPTION = new OID("1.3.6.1.2.1.43.15.1.1.5");
    static final OID PRT_ALERT_CODE = new OID("1.3.6.1.2.1.43.18.1.1.7");

    /**
     * Created on first use and shared across instances and threads.
     */
    private static Snmp sSnmp;

    private final String mAddress;

    public DMPrinterDevice(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * Reads name, languages, colour, duplex, paper sizes and types. Throws DMException when the
     * device does not answer.
     */
    public DMPrinterCaps getCapabilities() throws DMException {
        String name = getDeviceName();
        List<DMEmulation> emulations = new ArrayList<DMEmulation>();
        // Families and descriptions are paired by position, assuming both walks return the
        // interpreter rows in the same index order.
        List<VariableBinding> families = walk(PRT_INTERPRETER_LANG_FAMILY);
        List<VariableBinding> descriptions = walk(PRT_INTERPRETER_DESCRIPTION);
        for (int i = 0; i < families.size(); i++) {
            // A missing description becomes "", so the family alone decides the emulation.
            String description = i < descriptions.size() ? descriptions.get(i).getVariable().toString() : "";
            DMEmulation emulation = toEmulation(families.get(i).getVariable().toInt(), description);
            if (emulation != null && !emulations.contains(emulation)) {
                emulations.add(emulation);
            }
        }

        boolean color = false;
        for (VariableBinding vb : walk(PRT_MARKER_PROCESS_COLORANTS)) {
            // Any marker with more than one colorant sets colour, e.g. 4 gives true, while a mono
            // marker reporting 1 leaves it false.
            color |= vb.getVariable().toInt() > 1;
        }
        boolean duplex = false;
        for (VariableBinding vb : walk(PRT_MEDIA_PATH_TYPE)) {
            // longEdgeBindingDuplex(3), shortEdgeBindingDuplex(4)
            int pathType = vb.getVariable().toInt();
            duplex |= pathType == 3 || pathType == 4;
        }

        List<DMMediaSize> mediaSizes = new ArrayList<DMMediaSize>();
        for (VariableBinding vb : walk(PRT_INPUT_MEDIA_NAME)) {
            DMMediaSize size = DMMediaSize.fromName(vb.getVariable().toString());
            if (size != null && !mediaSizes.contains(size)) {
                mediaSizes.add(size);
            }
        }
        List<DMMediaType> mediaTypes = new ArrayList<DMMediaType>();
        for (VariableBinding vb : walk(PRT_INPUT_MEDIA_TYPE)) {
            DMMediaType type = DMMediaType.fromName(vb.getVariable().toString());
            if (type != null && !mediaTypes.contains(type)) {
                mediaTypes.add(type);
            }
        }
        // When no input type name is recognised, NORMAL is added so the list is never empty.
        if (mediaTypes.isEmpty()) {
            mediaTypes.add(DMMediaType.NORMAL);
        }
        return new DMPrinterCaps(name, emulations, color, duplex, mediaSizes, mediaTypes);
    }

    /**
     * Reads the printer status and its alerts. Throws DMException when the device does not answer.
     */
    public DMPrinterStatus getStatus() throws DMException {
        // GETNEXT on the column returns its first row, so only the first device's status is used.
        VariableBinding printerStatus = getNext(HR_PRINTER_STATUS);
        VariableBinding deviceStatus = getNext(HR_DEVICE_STATUS);
        List<String> alerts = new ArrayList<String>();
        for (VariableBinding vb : walk(PRT_ALERT_CODE)) {
            String alert = DMPrinterStatus.alertName(vb.getVariable().toInt());
            if (alert != null && !alerts.contains(alert)) {
                alerts.add(alert);
            }
        }
        // A missing value defaults to printer status 2 and device status 1; fromHostResources(2,
        // 1) gives STATUS_UNKNOWN, since 1 is not down(5) and 2 reaches the default case.
        int hrPrinterStatus = printerStatus == null ? 2 : printerStatus.getVariable().toInt();
        int hrDeviceStatus = deviceStatus == null ? 1 : deviceStatus.getVariable().toInt();
        return new DMPrinterStatus(DMPrinterStatus.fromHostResources(hrPrinterStatus, hrDeviceStatus), alerts);
    }

    /**
     * The model name: the printer's device description, else the system description.
     */
    public String getDeviceName() throws DMException {
        VariableBinding descr = getNext(HR_DEVICE_DESCR);
        if (descr == null) {
            descr = getNext(SYS_DESCR);
        }
        return descr == null ? "" : descr.getVariable().toString();
    }

    private static DMEmulation toEmulation(int family, String description) {
        // Uppercasing and removing spaces lets "PCL 3GUI" match "PCL3GUI". These description
        // checks win over the family code.
        String text = description.toUpperCase().replace(" ", "");
        if (text.contains("PCL3GUI")) {
            return DMEmulation.EMULATION_PCL3GUI;
        } else if (text.contains("SPL")) {
            return DMEmulation.EMULATION_SPL;
        }
        switch (family) {
            case 3:  // langPCL
                return DMEmulation.EMULATION_PCL5;
            case 6:  // langPS
                return DMEmulation.EMULATION_PS;
            case 47: // langPCLXL
                return DMEmulation.EMULATION_PCL6;
            case 54: // langPDF
                return DMEmulation.EMULATION_PDF;
            default:
                // An unknown family with a non-blank description becomes an emulation named by the
                // trimmed description; a blank one gives null, and the caller skips it.
                return text.isEmpty() ? null : new DMEmulation(description.trim());
        }
    }

    /**
     * The first object after oid inside its subtree, or null when the subtree is empty.
     */
    private VariableBinding getNext(OID oid) throws DMException {
        // A walk limited to one row.
        List<VariableBinding> result = request(oid, 1);
        return result.isEmpty() ? null : result.get(0);
    }

    private List<VariableBinding> walk(OID oid) throws DMException {
        return request(oid, MAX_WALK);
    }

    private List<VariableBinding> request(OID root, int max) throws DMException {
        List<VariableBinding> result = new ArrayList<VariableBinding>();
        CommunityTarget target;
        try {
            // The address is resolved again on every call; an unknown host arrives as IOException
            // and is rethrown as DMException.
            target = new CommunityTarget(new UdpAddress(InetAddress.getByName(mAddress), getSnmpPort()),
                    new OctetString(COMMUNITY));
        } catch (IOException e) {
            throw new DMException("Unknown device address " + mAddress, e);
        }
        target.setVersion(SnmpConstants.version2c);
        // One-second timeout with one retry, so a silent device costs about two one-second tries
        // per request before DMException.
        target.setTimeout(1000);
        target.setRetries(1);

        // Each step asks for the object after the previous answer, starting from the subtree root
        // itself.
        OID next = root;
        while (result.size() < max) {
            PDU pdu = new PDU();
            pdu.setType(PDU.GETNEXT);
            pdu.add(new VariableBinding(next));
            ResponseEvent event;
            try {
                event = getSnmp().send(pdu, target);
            } catch (IOException e) {
                throw new DMException("Can't send SNMP request to " + mAddress, e);
            }
            PDU response = event == null ? null : event.getResponse();
            if (response == null) {
                // A missed answer fails the whole walk, dropping the rows already read.
                throw new DMException("No answer from device " + mAddress);
            }
            // An error status or an empty response ends the walk with the rows collected so far.
            if (response.getErrorStatus() != 0 || response.size() == 0) {
                break;
            }
            VariableBinding vb = response.get(0);
            // Also stops when the answer leaves the subtree, carries an exception value such as
            // end of MIB, or does not move past the OID just asked for, which would otherwise make
            // the loop repeat forever.
            if (!vb.getOid().startsWith(root) || vb.isException() || vb.getOid().compareTo(next) <= 0) {
                break;
            }
            result.add(vb);
            next = vb.getOid();
        }
        DMLog.d(TAG, mAddress + " " + root + " -> " + result.size() + " values");
        return result;
    }

    static int getSnmpPort() {
        // Integer.getInteger gives 161 when the property is missing or is not a number.
        return Integer.getInteger(SNMP_PORT_PROPERTY, 161);
    }

    /**
     * Synchronized so concurrent discovery threads create only one instance.
     */
    private static synchronized Snmp getSnmp() throws IOException {
        if (sSnmp == null) {
            Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
            // listen() starts receiving responses; the field is set only after it succeeds, so a
            // failure is tried again on the next request.
            snmp.listen();
            sSnmp = snmp;
        }
        return sSnmp;
    }
}
