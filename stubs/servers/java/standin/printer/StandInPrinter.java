/*
 * Stand-in for a network printer on this machine (127.0.0.1): starts its IPP side (IppPrinter), its device side
 * (DevicePrinter: SNMP agent and raw print port), its scanner (DeviceScanner) and its wireless set-up service
 * (WirelessSetup) from one config file, keeps every document it receives in a folder, and prints the settings
 * that point the app at it.
 * Usage: StandInPrinter [config.properties [outDir]]; ports from -Dstandin.ipp.port, -Dstandin.raw.port,
 * -Dstandin.snmp.port, -Dstandin.scan.port, -Dstandin.setup.port (0, the default, takes a free port).
 */
package standin.printer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class StandInPrinter {
    public static void main(String[] args) throws Exception {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/servers/printer.properties")) {
            config.load(in);
        }
        File outDir = new File(args.length > 1 ? args[1] : "target/printer-out");
        outDir.mkdirs();
        IppPrinter ipp = new IppPrinter(config, outDir);
        int ippPort = ipp.start(Integer.getInteger("standin.ipp.port", 0));
        DevicePrinter device = new DevicePrinter(config, outDir);
        device.start(Integer.getInteger("standin.raw.port", 0), Integer.getInteger("standin.snmp.port", 0));
        DeviceScanner scanner = new DeviceScanner(config);
        scanner.start(Integer.getInteger("standin.scan.port", 0));
        WirelessSetup setup = new WirelessSetup(config);
        setup.start(Integer.getInteger("standin.setup.port", 0));
        System.out.println("Stand-in printer '" + config.getProperty("name") + "' keeps what it receives in " + outDir.getAbsolutePath());
        System.out.println("IPP: add it by address 127.0.0.1:" + ippPort + (ipp.secure() ? " (ipp and ipps)" : ""));
        System.out.println("Device library settings: -Dcom.sec.print.mobileprint.discovery.range=127.0.0.1-127.0.0.1"
                + " -Dcom.sec.print.mobileprint.snmp.port=" + device.snmpPort()
                + " -Dcom.sec.print.mobileprint.raw.port=" + device.rawPort()
                + " -Dcom.sec.print.mobileprint.scan.port=" + scanner.port());
        System.out.println("Wireless set-up (WirelessWiFiSetup.connectPrinter): 127.0.0.1 port " + setup.port());
        Thread.currentThread().join();
    }
}
