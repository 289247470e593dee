package com.sec.mobileprint;

import com.sec.mobileprint.core.print.SamsungPrintJob;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import standin.printer.DevicePrinter;

/** The tests' device printer: the stand-in's SNMP and raw-port side as a Samsung M2070, with the settings pointed at it. */
public final class DevicePrinters {
    private DevicePrinters() {
    }

    /** Starts it on free ports, keeping what it receives in outDir. */
    public static DevicePrinter startM2070(File outDir) throws IOException {
        return startM2070(outDir, "");
    }

    /** The same printer failing its jobs with the given printer-state-reason (none when empty). */
    public static DevicePrinter startM2070(File outDir, String fail) throws IOException {
        Properties config = new Properties();
        config.setProperty("fail", fail);
        config.setProperty("model", "Samsung M2070 Series");
        config.setProperty("media", "na_letter_8.5x11in,iso_a4_210x297mm");
        config.setProperty("duplex", "true");
        config.setProperty("color", "false");
        config.setProperty("state", "idle");
        DevicePrinter printer = new DevicePrinter(config, outDir);
        printer.start(0, 0);
        System.setProperty("com.sec.print.mobileprint.discovery.range", "127.0.0.1-127.0.0.1");
        System.setProperty("com.sec.print.mobileprint.snmp.port", String.valueOf(printer.snmpPort()));
        System.setProperty(SamsungPrintJob.RAW_PORT_PROPERTY, String.valueOf(printer.rawPort()));
        return printer;
    }
}
