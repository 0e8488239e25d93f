/*
 * Checks that a UPnP host finder runs under FinderServiceImpl, both when added by hand and when
 * loaded by a deep scan, by pointing SSDP discovery at a local UDP responder through system
 * properties. Each test compares only the last progress message of the scan.
 */
package com.obteren.discoinferno.upnp;

import com.obteren.discoinferno.domain.ScanConfiguration;
import com.obteren.discoinferno.domain.impl.DefaultScanConfiguration;
import com.obteren.discoinferno.event.FinderEvent;
import com.obteren.discoinferno.event.ProgressPhase;
import com.obteren.discoinferno.service.FinderService;
import com.obteren.discoinferno.service.HostFinder;
import com.obteren.discoinferno.service.impl.FinderServiceImpl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Scans through FinderServiceImpl against an SSDP responder on 127.0.0.1 that answers with two
 * devices.
 */
public class UPnPTest {

    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    /**
     * The second of the two answers sent; the tests expect the last progress message to name this
     * location.
     */
    static final String LAST_LOCATION = "http://127.0.0.1:49152/second.xml";

    private static DatagramSocket responder;

    @BeforeAll
    static void startResponder() throws IOException {
        // Sends the M-SEARCH to the loopback responder instead of the multicast group; scan() sets
        // the port before each run.
        System.setProperty("net.sbbi.upnp.ssdp.address", "127.0.0.1");
        // Port 0 lets the system choose a free port, which getLocalPort reads back.
        responder = new DatagramSocket(0, LOOPBACK);
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                while (true) {
                    DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                    responder.receive(search);
                    if (!new String(buffer, 0, search.getLength(), StandardCharsets.US_ASCII).contains("ssdp:discover"))
                        continue;
                    for (String location : new String[] { "LOCATION: http://127.0.0.1:49152/first.xml",
                            "Location: " + LAST_LOCATION }) {
                        byte[] answer = ("HTTP/1.1 200 OK\r\nST: upnp:rootdevice\r\n" + location + "\r\n\r\n")
                                .getBytes(StandardCharsets.US_ASCII);
                        responder.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
                    }
                }
            } catch (IOException e) {
                // Reached when stopResponder closes the socket.
            }
        });
        // A daemon thread, so the receive loop never keeps the JVM running after the tests.
        thread.setDaemon(true);
        thread.start();
    }

    @AfterAll
    static void stopResponder() {
        responder.close();
    }

    @Test
    public void testDeepScanLoadsFinder() throws IOException {
        // No finder is added, so the expected message can come only from a finder that
        // ServiceLoader loaded.
        Assertions.assertEquals("Found device" + LAST_LOCATION, scan(
                new DefaultScanConfiguration(ScanConfiguration.ScanThoroughness.deep), null, responder.getLocalPort()));
    }

    @Test
    public void testAddedFinder() throws IOException {
        Assertions.assertEquals("Found device" + LAST_LOCATION,
                scan(new DefaultScanConfiguration(), UPnP.upnp(), responder.getLocalPort()));
    }

    @Test
    public void testNothingListening() throws IOException {
        int port;
        // Binds a free port and releases it at once, so nothing answers there and Discovery waits
        // out its 1500 ms limit.
        try (DatagramSocket closed = new DatagramSocket(0, LOOPBACK)) {
            port = closed.getLocalPort();
        }
        Assertions.assertEquals("Looking for UPnP devices", scan(new DefaultScanConfiguration(), UPnP.upnp(), port));
    }

    /**
     * Runs one scan from 127.0.0.1 and returns its last progress message.
     */
    private String scan(ScanConfiguration configuration, HostFinder finder, int port) throws IOException {
        // Set before every scan, since Discovery reads the properties on each discover call.
        System.setProperty("net.sbbi.upnp.ssdp.port", String.valueOf(port));
        FinderServiceImpl service = new FinderServiceImpl();
        // Detection off and only loopback added, so each finder runs exactly once, from 127.0.0.1.
        service.setDetectInterfaces(null);
        service.addInterface(LOOPBACK);
        service.setConfiguration(configuration);
        if (finder != null)
            service.addHostFinder(finder);
        // A one-element array lets the lambda write; progress events arrive on this thread during
        // find, so no locking is needed.
        String[] last = new String[1];
        service.addListener(evt -> {
            if (evt.getType() == FinderEvent.Type.progress)
                last[0] = ((ProgressPhase) evt.getSubject()).getMessage();
        });
        service.find(FinderService.FindType.BOTH);
        // The message of the last progress event, which is itself null if that event set no
        // message.
        return last[0];
    }

}
