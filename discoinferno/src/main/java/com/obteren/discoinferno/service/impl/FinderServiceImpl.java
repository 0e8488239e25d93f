/*
 * Drives a scan in two stages: each host finder runs once per originating address and reports back
 * through hostFound, then each service finder is asked about every host collected. As its own
 * ProgressCallback, it turns new hosts, new services and phase changes into FinderEvents sent
 * synchronously to the listeners. Found hosts and services sit in concurrent sets that drop
 * duplicates by equals, persist across find calls and are emptied only by reset.
 */
package com.obteren.discoinferno.service.impl;

import com.obteren.discoinferno.domain.HostService;
import com.obteren.discoinferno.domain.ScanConfiguration;
import com.obteren.discoinferno.domain.impl.DefaultScanConfiguration;
import com.obteren.discoinferno.event.FinderEvent;
import com.obteren.discoinferno.event.FinderListener;
import com.obteren.discoinferno.event.ProgressCallback;
import com.obteren.discoinferno.event.ProgressPhase;
import com.obteren.discoinferno.service.FinderService;
import com.obteren.discoinferno.service.HostFinder;
import com.obteren.discoinferno.service.HostServiceFinder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Runs each host finder from each originating address, then each host service finder against each
 * discovered host. A scan runs on the caller's thread; the state that other threads read is safe
 * for them.
 */
public class FinderServiceImpl implements FinderService, ProgressCallback {

    private volatile ScanConfiguration configuration = new DefaultScanConfiguration();
    /**
     * Copy-on-write lets finders and listeners be added while a scan iterates these lists; a
     * running loop keeps the contents it started with.
     */
    private final List<HostFinder> hostFinders = new CopyOnWriteArrayList<>();
    private final List<HostServiceFinder> hostServiceFinders = new CopyOnWriteArrayList<>();
    private final List<FinderListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<InetAddress> interfaces = ConcurrentHashMap.newKeySet();
    private final Set<InetAddress> hosts = ConcurrentHashMap.newKeySet();
    private final Set<HostService> services = ConcurrentHashMap.newKeySet();
    private volatile Predicate<NetworkInterface> detectInterfaces = ni -> true;
    private volatile boolean active;
    private volatile boolean cancelled;

    /**
     * The addresses of the interfaces that pass the filter become originating addresses; null
     * turns detection off.
     */
    public void setDetectInterfaces(Predicate<NetworkInterface> filter) {
        detectInterfaces = filter;
    }

    public void addInterface(InetAddress address) {
        interfaces.add(address);
    }

    @Override
    public void setConfiguration(ScanConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void addHostFinder(HostFinder finder) {
        hostFinders.add(finder);
    }

    @Override
    public void addHostServiceFinder(HostServiceFinder finder) {
        hostServiceFinders.add(finder);
    }

    @Override
    public void addListener(FinderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(FinderListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void find(FindType type) throws IOException {
        // Cleared at the start, so a cancel() made before find begins has no effect.
        cancelled = false;
        active = true;
        // scanComplete is sent from the finally block, so listeners get it even when a finder
        // throws; the IOException still leaves find afterwards.
        fire(FinderEvent.Type.scanStarted, null);
        try {
            // HOSTS and BOTH run the host stage, SERVICES and BOTH the service stage; a SERVICES
            // run therefore probes only hosts kept from earlier runs.
            if (type != FindType.SERVICES)
                findHosts();
            if (type != FindType.HOSTS)
                findServices();
        } finally {
            active = false;
            fire(FinderEvent.Type.scanComplete, null);
        }
    }

    private void findHosts() throws IOException {
        // A local copy, so finders from ServiceLoader never enter hostFinders; they are loaded
        // anew on every deep scan, and a finder both added and provided runs twice.
        List<HostFinder> finders = new ArrayList<>(hostFinders);
        if (configuration.getThoroughness() == ScanConfiguration.ScanThoroughness.deep)
            ServiceLoader.load(HostFinder.class).forEach(finders::add);
        // Addresses form the outer loop: with two addresses and finders A and B the order is A
        // then B from the first, then A then B from the second.
        for (InetAddress address : getOriginatingAddresses())
            for (HostFinder finder : finders) {
                // Checked only between finder calls; a finder already running is not interrupted.
                if (cancelled)
                    return;
                finder.getHosts(this, new ProgressPhase(this, finder.getName()), address);
            }
    }

    /**
     * Insertion order puts the added addresses first, then the detected ones; an address present
     * in both appears once.
     */
    private Set<InetAddress> getOriginatingAddresses() throws SocketException {
        Set<InetAddress> addresses = new LinkedHashSet<>(interfaces);
        // Read once, so a concurrent setDetectInterfaces(null) cannot land between the null test
        // and the use.
        Predicate<NetworkInterface> filter = detectInterfaces;
        if (filter != null)
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
                if (filter.test(ni))
                    addresses.addAll(Collections.list(ni.getInetAddresses()));
        return addresses;
    }

    private void findServices() throws IOException {
        for (InetAddress host : hosts)
            for (HostServiceFinder finder : hostServiceFinders) {
                if (cancelled)
                    return;
                HostService service = finder.getHostService(this, new ProgressPhase(this, finder.getName()), host);
                // add returns false for a service equal to one already held, so each distinct
                // service fires one event across runs until reset.
                if (service != null && services.add(service))
                    fire(FinderEvent.Type.hostServiceFound, service);
            }
    }

    @Override
    public void hostFound(InetAddress host) {
        // LocalhostHostFinder with two originating addresses reports the local host twice, yet
        // only the first report fires hostFound.
        if (hosts.add(host))
            fire(FinderEvent.Type.hostFound, host);
    }

    @Override
    public void phaseChanged(ProgressPhase phase) {
        fire(FinderEvent.Type.progress, phase);
    }

    private void fire(FinderEvent.Type type, Object subject) {
        FinderEvent evt = new FinderEvent(type, subject);
        // A listener that throws skips the remaining listeners, and its exception leaves through
        // the finder call and find.
        for (FinderListener listener : listeners)
            listener.finderEvent(evt);
    }

    @Override
    public Collection<InetAddress> getDiscoveredHosts() {
        // Live read-only views that follow later scans and resets; copy them to keep a snapshot.
        return Collections.unmodifiableSet(hosts);
    }

    @Override
    public Collection<HostService> getDiscoveredServices() {
        return Collections.unmodifiableSet(services);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void reset(FindType type) {
        if (type != FindType.SERVICES)
            hosts.clear();
        if (type != FindType.HOSTS)
            services.clear();
    }

}
