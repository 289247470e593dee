/*
 * Checks that fetching the media strings from a printer whose HTTP server answers every request
 * with 302 and no Location header yields an empty collection rather than failing. The server binds
 * loopback on a free port and is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package org.calnolin.printservice.tasks;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;

/** The printer's media strings, fetched as the job options fetch them. */
@RunWith(RobolectricTestRunner.class)
public class VendorMediaStringsTest {

    @Test
    public void redirectWithoutLocationGivesNoStrings() throws IOException {
        HttpServer printer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        printer.createContext("/", exchange -> {
            // A length of -1 sends no response body, so the reply carries only the status and no
            // Location to follow.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        printer.start();
        try {
            String uri = "http://127.0.0.1:" + printer.getAddress().getPort() + "/strings/en.strings";

            assertEquals(0, VendorMediaStrings.fetchStrings(RuntimeEnvironment.getApplication(), uri, "Office IPP").size());
        } finally {
            printer.stop(0);
        }
    }
}
