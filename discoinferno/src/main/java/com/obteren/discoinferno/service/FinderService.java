/*
 * The contract for a discovery engine: callers register finders, listeners and a configuration,
 * then call find, which gathers hosts and services into collections read through the getters.
 * FindType chooses hosts, services or both, for find and for reset alike.
 */
package com.obteren.discoinferno.service;

import com.obteren.discoinferno.domain.HostService;
import com.obteren.discoinferno.domain.ScanConfiguration;
import com.obteren.discoinferno.event.FinderListener;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collection;

/**
 * Runs host finders and host service finders, and reports what they find to its listeners.
 */
public interface FinderService {

    enum FindType {
        HOSTS, SERVICES, BOTH
    }

    void setConfiguration(ScanConfiguration configuration);

    void addHostFinder(HostFinder finder);

    void addHostServiceFinder(HostServiceFinder finder);

    void addListener(FinderListener listener);

    void removeListener(FinderListener listener);

    /**
     * Scans on the calling thread until done or cancelled.
     */
    void find(FindType type) throws IOException;

    Collection<InetAddress> getDiscoveredHosts();

    Collection<HostService> getDiscoveredServices();

    boolean isActive();

    /**
     * In FinderServiceImpl this only sets a flag; the scan stops before its next finder call, not
     * during one.
     */
    void cancel();

    boolean isCancelled();

    /**
     * Forgets the hosts, the services, or both.
     */
    void reset(FindType type);

}
