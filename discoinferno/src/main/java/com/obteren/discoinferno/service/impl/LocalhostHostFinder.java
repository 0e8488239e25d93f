/*
 * Reports InetAddress.getLocalHost() as its only host, ignoring the originating address and the
 * phase, so every originating address repeats the same report; a host name that cannot be resolved
 * throws UnknownHostException and ends the scan.
 */
package com.obteren.discoinferno.service.impl;

import com.obteren.discoinferno.event.ProgressCallback;
import com.obteren.discoinferno.event.ProgressPhase;
import com.obteren.discoinferno.service.HostFinder;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Finds the local host.
 */
public class LocalhostHostFinder implements HostFinder {

    @Override
    public String getName() {
        return "Localhost";
    }

    @Override
    public void getHosts(ProgressCallback callback, ProgressPhase phase, InetAddress originatingAddress)
            throws IOException {
        callback.hostFound(InetAddress.getLocalHost());
    }

}
