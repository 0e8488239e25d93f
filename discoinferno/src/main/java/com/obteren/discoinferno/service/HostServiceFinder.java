/*
 * FinderServiceImpl calls this once per host and finder, each time with a fresh phase; null just
 * means nothing was found, while an IOException ends the whole scan.
 */
package com.obteren.discoinferno.service;

import com.obteren.discoinferno.domain.HostService;
import com.obteren.discoinferno.event.ProgressCallback;
import com.obteren.discoinferno.event.ProgressPhase;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Looks for one kind of service on a host.
 */
public interface HostServiceFinder {

    String getName();

    /**
     * Returns the service found on the host, or null.
     */
    HostService getHostService(ProgressCallback callback, ProgressPhase phase, InetAddress host)
            throws IOException;

}
