/*
 * Stand-in for the device side of a network printer, on 127.0.0.1 only: an SNMP agent (v1/v2c,
 * community "public") that answers the Printer MIB and Host Resources MIB objects the device library
 * asks for, built from a config, and a raw print port that keeps every job it receives as a file in
 * outDir (job-N.prn). Config keys (shared with the IPP half): name, model, media (comma list of PWG
 * media names), media-types (comma list of paper type names as the device library knows them, e.g.
 * Normal,Thick,Labels; an input tray is listed for each size or type), duplex, color (true/false),
 * state (idle|processing|stopped), fail (empty, or a reason: the raw port then reads each job to its
 * end, keeps nothing and resets the connection, and the status shows the error).
 */
package standin.printer;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DevicePrinter {
    private final Properties config;
    private final File outDir;
    private final TreeMap<OID, Variable> mib = new TreeMap<OID, Variable>();
    private final AtomicInteger jobCount = new AtomicInteger();
    private ServerSocket rawServer;
    private Snmp snmp;
    private int snmpPort;

    public DevicePrinter(Properties config, File outDir) {
        this.config = config;
        this.outDir = outDir;
    }

    public void start(int rawPort, int snmpPort) throws IOException {
        outDir.mkdirs();
        buildMib();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        rawServer = new ServerSocket(rawPort, 16, loopback);
        Thread acceptor = new Thread(this::acceptJobs, "DevicePrinter-raw");
        acceptor.setDaemon(true);
        acceptor.start();

        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(loopback, snmpPort));
        snmp = new Snmp(transport);
        snmp.addCommandResponder(new CommandResponder() {
            @Override
            public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
                answer(event);
            }
        });
        snmp.listen();
        this.snmpPort = transport.getListenAddress().getPort();
    }

    public int rawPort() {
        return rawServer.getLocalPort();
    }

    public int snmpPort() {
        return snmpPort;
    }

    public void stop() {
        try {
            if (snmp != null) {
                snmp.close();
            }
            if (rawServer != null) {
                rawServer.close();
            }
        } catch (IOException ignored) {
        }
    }

    private String get(String key, String def) {
        String value = config.getProperty(key);
        return value == null || value.trim().isEmpty() ? def : value.trim();
    }

    private boolean failing() {
        return !get("fail", "").isEmpty();
    }

    /** The objects of the Printer MIB (RFC 3805) and Host Resources MIB (RFC 2790) the library reads. */
    private void buildMib() {
        String model = get("model", get("name", "Printer"));
        put("1.3.6.1.2.1.1.1.0", new OctetString(model));
        put("1.3.6.1.2.1.1.5.0", new OctetString(get("name", model)));
        put("1.3.6.1.2.1.25.3.2.1.3.1", new OctetString(model));
        String state = get("state", "idle");
        // hrDeviceStatus: running(2), warning(3), down(5); hrPrinterStatus: other(1), idle(3), printing(4)
        put("1.3.6.1.2.1.25.3.2.1.5.1", new Integer32("stopped".equals(state) || failing() ? 5 : 2));
        put("1.3.6.1.2.1.25.3.5.1.1.1", new Integer32("processing".equals(state) ? 4 : "stopped".equals(state) ? 1 : 3));
        // an input tray for each media size or type: prtInputMediaName, prtInputName, prtInputMediaType
        String[] sizes = get("media", "na_letter_8.5x11in,iso_a4_210x297mm").split(",");
        String[] types = get("media-types", "Normal").split(",");
        for (int i = 0; i < Math.max(sizes.length, types.length); i++) {
            put("1.3.6.1.2.1.43.8.2.1.12.1." + (i + 1), new OctetString(mediaName(sizes[Math.min(i, sizes.length - 1)].trim())));
            put("1.3.6.1.2.1.43.8.2.1.13.1." + (i + 1), new OctetString("Tray " + (i + 1)));
            put("1.3.6.1.2.1.43.8.2.1.21.1." + (i + 1), new OctetString(types[Math.min(i, types.length - 1)].trim()));
        }
        put("1.3.6.1.2.1.43.10.2.1.6.1.1", new Integer32(Boolean.parseBoolean(get("color", "false")) ? 4 : 1));
        // prtMediaPathType: longEdgeBindingDuplex(3), simplex(5)
        put("1.3.6.1.2.1.43.13.4.1.9.1.1", new Integer32(Boolean.parseBoolean(get("duplex", "false")) ? 3 : 5));
        // prtInterpreterLangFamily: langPCLXL(47), langPDF(54)
        put("1.3.6.1.2.1.43.15.1.1.2.1.1", new Integer32(47));
        put("1.3.6.1.2.1.43.15.1.1.5.1.1", new OctetString("PCL6"));
        put("1.3.6.1.2.1.43.15.1.1.2.1.2", new Integer32(54));
        put("1.3.6.1.2.1.43.15.1.1.5.1.2", new OctetString("PDF"));
        if (failing()) {
            put("1.3.6.1.2.1.43.18.1.1.7.1.1", new Integer32(alertCode(get("fail", ""))));
        }
    }

    private void put(String oid, Variable value) {
        mib.put(new OID(oid), value);
    }

    /** The size name of a PWG media name, as printers list their trays: na_letter_8.5x11in -> letter. */
    static String mediaName(String pwg) {
        String[] parts = pwg.split("_");
        if (parts.length < 3) {
            return pwg;
        }
        String name = parts[1].startsWith("index-") ? parts[parts.length - 1] : parts[1];
        return "jis".equals(parts[0]) ? "jis" + name : name;
    }

    /** prtAlertCode of a PWG printer-state-reason; unrecoverable failure (30) for others. */
    static int alertCode(String reason) {
        if (reason.contains("jam")) return 8;
        if (reason.contains("door")) return 501;
        if (reason.contains("cover")) return 3;
        if (reason.contains("media-empty")) return 808;
        if (reason.contains("toner-empty") || reason.contains("marker-supply-empty")) return 1101;
        if (reason.contains("tray-missing")) return 801;
        return 30;
    }

    private <A extends org.snmp4j.smi.Address> void answer(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        if (request == null || !"public".equals(new String(event.getSecurityName()))
                || (request.getType() != PDU.GET && request.getType() != PDU.GETNEXT)) {
            return;
        }
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(0);
        response.setErrorIndex(0);
        boolean v1 = event.getMessageProcessingModel() == 0;
        for (int i = 0; i < response.size(); i++) {
            VariableBinding vb = response.get(i);
            Map.Entry<OID, Variable> entry = request.getType() == PDU.GET
                    ? (mib.containsKey(vb.getOid()) ? mib.floorEntry(vb.getOid()) : null)
                    : mib.higherEntry(vb.getOid());
            if (entry != null) {
                vb.setOid(entry.getKey());
                vb.setVariable(entry.getValue());
            } else if (v1) {
                response.setErrorStatus(PDU.noSuchName);
                response.setErrorIndex(i + 1);
                break;
            } else {
                vb.setVariable(request.getType() == PDU.GET ? Null.noSuchObject : Null.endOfMibView);
            }
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
            event.setProcessed(true);
        } catch (Exception ignored) {
        }
    }

    private void acceptJobs() {
        while (!rawServer.isClosed()) {
            try {
                final Socket socket = rawServer.accept();
                Thread reader = new Thread(() -> receive(socket), "DevicePrinter-job");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Keeps the job's bytes; the file gets its final name once the sender has closed. A failing printer drops the job. */
    private void receive(Socket socket) {
        if (failing()) {
            try (Socket s = socket) {
                s.getInputStream().transferTo(OutputStream.nullOutputStream());
                s.setSoLinger(true, 0);
            } catch (IOException ignored) {
            }
            return;
        }
        int job = jobCount.incrementAndGet();
        File part = new File(outDir, "job-" + job + ".prn.part");
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
            // a dropped connection keeps what came
        }
        part.renameTo(new File(outDir, "job-" + job + ".prn"));
    }
}
