// Stand-in for the sbbi UPnP library: SSDP discovery of root devices.
package net.sbbi.upnp;

import net.sbbi.upnp.devices.UPNPRootDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends an M-SEARCH to the SSDP address and port of the system properties
 * net.sbbi.upnp.ssdp.address and net.sbbi.upnp.ssdp.port (239.255.255.250 and 1900 by default).
 */
public class Discovery {

    private static final int TIMEOUT_MS = 1500;

    /**
     * Returns one device per LOCATION answered within the wait, or null when none answered. Unless
     * net.sbbi.upnp.ddos.matchip is false, a LOCATION whose host did not send the answer is dropped.
     */
    public static UPNPRootDevice[] discover() throws IOException {
        InetAddress address = InetAddress.getByName(System.getProperty("net.sbbi.upnp.ssdp.address", "239.255.255.250"));
        int port = Integer.getInteger("net.sbbi.upnp.ssdp.port", 1900);
        boolean matchIp = !"false".equalsIgnoreCase(System.getProperty("net.sbbi.upnp.ddos.matchip"));
        byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address.getHostAddress() + ":" + port
                + "\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: upnp:rootdevice\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII);
        Map<String, UPNPRootDevice> devices = new LinkedHashMap<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(search, search.length, address, port));
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            byte[] buffer = new byte[4096];
            for (long left; (left = end - System.currentTimeMillis()) > 0;) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.setSoTimeout((int) left);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String text = new String(buffer, 0, answer.getLength(), StandardCharsets.US_ASCII);
                for (String line : text.split("\r?\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0 || !line.substring(0, colon).trim().equalsIgnoreCase("LOCATION"))
                        continue;
                    URL location;
                    try {
                        location = new URL(line.substring(colon + 1).trim());
                    } catch (MalformedURLException e) {
                        continue;
                    }
                    if (!matchIp || InetAddress.getByName(location.getHost()).equals(answer.getAddress()))
                        devices.putIfAbsent(location.toString(), new UPNPRootDevice(location));
                }
            }
        }
        return devices.isEmpty() ? null : devices.values().toArray(new UPNPRootDevice[0]);
    }

}
