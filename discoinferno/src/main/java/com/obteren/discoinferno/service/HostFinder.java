/*
 * Hosts go through the callback, not a return value, so one call can report any number of hosts,
 * none included, while it updates the phase.
 */
package com.obteren.discoinferno.service;

import com.obteren.discoinferno.event.ProgressCallback;
import com.obteren.discoinferno.event.ProgressPhase;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Finds hosts from one originating address and reports each through callback.hostFound.
 */
public interface HostFinder {

    String getName();

    void getHosts(ProgressCallback callback, ProgressPhase phase, InetAddress originatingAddress)
            throws IOException;

}
