/*
 * Drives FinderServiceImpl through a subclass tied to the local host address, using
 * LocalhostHostFinder, a SimpleService with its matching finder, and a delay finder that sleeps
 * 5000 ms. Some tests call find directly; others run it on a background thread via startFinder and
 * check state midway at 2500 ms, while the delay finder is still asleep. runFinder records any
 * failure in lastError, and assertCompleteOk reads it after the thread is joined. CountingListener
 * tallies events per type so tests can assert exact counts.
 */
package com.obteren.discoinferno.service;

import com.obteren.discoinferno.SimpleService;
import com.obteren.discoinferno.SimpleServiceFinder;
import com.obteren.discoinferno.domain.ScanConfiguration;
import com.obteren.discoinferno.domain.impl.DefaultScanConfiguration;
import com.obteren.discoinferno.event.FinderEvent;
import com.obteren.discoinferno.event.FinderListener;
import com.obteren.discoinferno.event.ProgressCallback;
import com.obteren.discoinferno.event.ProgressPhase;
import com.obteren.discoinferno.service.impl.FinderServiceImpl;
import com.obteren.discoinferno.service.impl.LocalhostHostFinder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.junit.Assert;
import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FinderServiceTest {

    static final Logger LOG = LoggerFactory.getLogger(FinderServiceTest.class);

    /**
     * Written by runFinder, possibly on a background thread, and read by assertCompleteOk only
     * after that thread has been joined.
     */
    private Throwable lastError;

    /**
     * Runs find synchronously with deep thoroughness and only LocalhostHostFinder, so no service
     * finder is involved.
     */
    @Test
    public void testAllHostFinders() throws Exception {
        FinderService service = new TestFinderServiceImpl();
        service.setConfiguration(new DefaultScanConfiguration(ScanConfiguration.ScanThoroughness.deep));
        service.addHostFinder(new LocalhostHostFinder());
        service.find(FinderService.FindType.BOTH);
        Assert.assertTrue("Expected to find at least one host", service.getDiscoveredHosts()
                .size() > 0);
    }

    @Test
    public void testCommonConfiguration() throws Exception {
        FinderService service = new TestFinderServiceImpl();
        service.setConfiguration(new DefaultScanConfiguration(ScanConfiguration.ScanThoroughness.commonConfigurationOnly));
        service.addHostFinder(new LocalhostHostFinder());
        SimpleService ss = new SimpleService();
        try {
            service.addHostServiceFinder(new SimpleServiceFinder(ss));
            // Replaces the commonConfigurationOnly setting made above, so find runs with a
            // DefaultScanConfiguration built by the no-argument constructor.
            service.setConfiguration(new DefaultScanConfiguration());
            service.find(FinderService.FindType.BOTH);
            Assert.assertTrue("Expected to find at least one host", service.getDiscoveredHosts()
                    .size() > 0);
            Assert.assertTrue("Expected to find at least one service", service.getDiscoveredServices().size() > 0);
        } finally {
            ss.stop();
        }
    }

    @Test
    public void testDeepScan() throws Exception {
        FinderService service = new TestFinderServiceImpl();
        service.setConfiguration(new DefaultScanConfiguration(ScanConfiguration.ScanThoroughness.commonConfigurationOnly));
        service.addHostFinder(new LocalhostHostFinder());
        SimpleService ss = new SimpleService();
        try {
            service.addHostServiceFinder(new SimpleServiceFinder(ss));
            // As in testCommonConfiguration, this replaces the earlier setting before find runs.
            service.setConfiguration(new DefaultScanConfiguration());
            service.find(FinderService.FindType.BOTH);
            Assert.assertTrue("Expected to find at least one host", service.getDiscoveredHosts()
                    .size() > 0);
            Assert.assertTrue("Expected to find at least one service", service.getDiscoveredServices().size() > 0);
        } finally {
            ss.stop();
        }
    }

    @Test
    public void testIsActive() throws IOException, InterruptedException {
        final FinderService service = new TestFinderServiceImpl();
        // Checked before any find, so a fresh service must report inactive.
        Assert.assertFalse(service.isActive());
        addDelayFinder(service);
        Thread thread = startFinder(service);
        // 2500 ms falls within the delay finder's 5000 ms sleep, so find should still be running
        // when isActive is checked.
        sleepAndIgnoreInterrupt(2500);
        Assert.assertTrue("Finder should be active", service.isActive());
        // The join waits at most 10000 ms and its outcome is not asserted.
        thread.join(10000);
    }

    @Test
    public void testStop() throws InterruptedException, UnknownHostException {
        FinderService service = new TestFinderServiceImpl();
        addDelayFinder(service);
        service.addHostFinder(new LocalhostHostFinder());
        Thread thread = startFinder(service);
        sleepAndIgnoreInterrupt(2500);
        // Cancels while the delay finder is asleep; after the join, the service must be inactive,
        // cancelled and free of any recorded error.
        service.cancel();
        thread.join(10000);
        assertCompleteOk(service);
        Assert.assertTrue("Finder should be cancelled", service.isCancelled());
    }

    /**
     * Only meaningful after the finder thread has been joined, because lastError and isActive are
     * read from the test thread.
     */
    private void assertCompleteOk(FinderService service) {
        Assert.assertNull("There should be not exception", lastError);
        Assert.assertFalse("Finder should not be active", service.isActive());
    }

    @Test
    public void testServices() throws InterruptedException, IOException {
        FinderService service = new TestFinderServiceImpl();
        CountingListener listener = new CountingListener();
        service.addListener(listener);
        service.addHostFinder(new LocalhostHostFinder());
        SimpleService ss = new SimpleService();
        try {
            service.addHostServiceFinder(new SimpleServiceFinder(ss));
            Thread thread = startFinder(service);
            thread.join(10000);
            assertCompleteOk(service);
            // Exactly one hostServiceFound event and one service are expected: the SimpleService
            // port on the local host.
            Assert.assertEquals("There should have been a single host service found event", 1,
                    listener.getCount(FinderEvent.Type.hostServiceFound));
            Assert.assertEquals("There should have been a single host service found", 1, service.getDiscoveredServices()
                    .size());
        } finally {
            ss.stop();
        }
    }

    @Test
    public void testListeners() throws InterruptedException, IOException {
        FinderService service = new TestFinderServiceImpl();
        CountingListener listener = new CountingListener();
        service.setConfiguration(new DefaultScanConfiguration());
        service.addListener(listener);
        addDelayFinder(service);
        service.addHostFinder(new LocalhostHostFinder());
        SimpleService ss = new SimpleService();
        try {
            service.addHostServiceFinder(new SimpleServiceFinder(ss));
            Thread thread = startFinder(service);
            sleepAndIgnoreInterrupt(2500);
            // At 2500 ms the delay finder is still asleep, so the scan has started but must not
            // yet have completed.
            Assert.assertEquals("There should have been a single started event", 1,
                    listener.getCount(FinderEvent.Type.scanStarted));
            Assert.assertEquals("There should not yet have been a complete event", 0,
                    listener.getCount(FinderEvent.Type.scanComplete));
            thread.join(10000);
            assertCompleteOk(service);
            Assert.assertEquals("There should have been a single host service found event", 1,
                    listener.getCount(FinderEvent.Type.hostServiceFound));
            Assert.assertEquals("There should have been a single host service found", 1, service.getDiscoveredServices()
                    .size());
            Assert.assertEquals("There should have been a single host found event", 1,
                    listener.getCount(FinderEvent.Type.hostFound));
            Assert.assertEquals("There should have been a single host found", 1, service.getDiscoveredHosts().size());
            // Removing the listener before the second run means its counts must stay at 1; if it
            // stayed attached, each count would reach 2.
            service.removeListener(listener);
            // reset clears the found hosts and services, so after the rescan the collections must
            // hold 1 each again rather than 2.
            service.reset(FinderService.FindType.BOTH);
            // This second run happens synchronously on the test thread, and any failure is still
            // recorded in lastError.
            runFinder(service);
            Assert.assertEquals("There should have been a single host service found event", 1,
                    listener.getCount(FinderEvent.Type.hostServiceFound));
            Assert.assertEquals("There should have been a single host service found", 1, service.getDiscoveredServices()
                    .size());
            Assert.assertEquals("There should have been a single host found event", 1,
                    listener.getCount(FinderEvent.Type.hostFound));
            Assert.assertEquals("There should have been a single host found", 1, service.getDiscoveredHosts().size());
        } finally {
            ss.stop();
        }
    }

    /**
     * HOSTS runs no service finder, SERVICES scans the hosts found before, and reset(HOSTS) keeps
     * the services.
     */
    @Test
    public void testFindTypes() throws IOException {
        FinderService service = new TestFinderServiceImpl();
        service.addHostFinder(new LocalhostHostFinder());
        SimpleService ss = new SimpleService();
        try {
            service.addHostServiceFinder(new SimpleServiceFinder(ss));
            service.find(FinderService.FindType.HOSTS);
            // LocalhostHostFinder, scanned through the single local host interface, is expected to
            // yield exactly one host.
            Assert.assertEquals(1, service.getDiscoveredHosts().size());
            Assert.assertEquals("HOSTS should find no service", 0, service.getDiscoveredServices().size());
            service.find(FinderService.FindType.SERVICES);
            Assert.assertEquals(1, service.getDiscoveredServices().size());
            service.reset(FinderService.FindType.HOSTS);
            Assert.assertEquals(0, service.getDiscoveredHosts().size());
            Assert.assertEquals(1, service.getDiscoveredServices().size());
        } finally {
            ss.stop();
        }
    }

    @Test
    public void testClosedPort() throws IOException {
        FinderService service = new TestFinderServiceImpl();
        service.addHostFinder(new LocalhostHostFinder());
        SimpleService ss = new SimpleService();
        // The finder reads the port when it is constructed, before stop, so the scan still targets
        // the port that has now been closed.
        service.addHostServiceFinder(new SimpleServiceFinder(ss));
        ss.stop();
        service.find(FinderService.FindType.BOTH);
        // With the listener closed, no connection returns the byte 255, so scanSocket reports
        // nothing.
        Assert.assertEquals("A closed port should hold no service", 0, service.getDiscoveredServices().size());
    }

    /**
     * Starts runFinder on a new thread and returns it; callers must join it before checking
     * results or lastError.
     */
    private Thread startFinder(final FinderService service) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                runFinder(service);
            }
        };
        LOG.info("Starting thread");
        thread.start();
        return thread;
    }

    /**
     * Clears lastError, then stores any failure from find before rethrowing it. The checked
     * IOException is wrapped in an Error because Thread.run cannot throw it, and the rethrow ends
     * the thread. Tests learn of the failure through lastError.
     */
    private void runFinder(final FinderService service) {
        LOG.info("Starting finder");
        lastError = null;
        try {
            service.find(FinderService.FindType.BOTH);
        } catch (IOException e) {
            lastError = e;
            throw new Error(e);
        } catch (RuntimeException | Error e) {
            lastError = e;
            throw e;
        }
    }

    /**
     * Registers a host finder that reports no hosts and only sleeps 5000 ms, keeping find busy
     * long enough for the 2500 ms checks to observe a running scan.
     */
    private void addDelayFinder(FinderService service) {
        service.addHostFinder(new HostFinder() {

            @Override
            public String getName() {
                return "Delay";
            }

            @Override
            public void getHosts(ProgressCallback progressCallback, ProgressPhase phase,
                    InetAddress currentInterface) throws IOException {
                sleepAndIgnoreInterrupt(5000);
            }

        });
    }

    /**
     * An interrupt cuts the sleep short and is swallowed, leaving the thread's interrupted status
     * cleared.
     */
    void sleepAndIgnoreInterrupt(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Counts are written from whatever thread delivers events and read from the test thread, so
     * every method synchronizes on the listener.
     */
    class CountingListener implements FinderListener {
        private final HashMap<FinderEvent.Type, Integer> eventTypeMap = new HashMap<FinderEvent.Type, Integer>();

        @Override
        public synchronized void finderEvent(FinderEvent evt) {
            System.out.println(evt);
            // A type not seen before starts from 0, so its first event stores 1.
            Integer val = eventTypeMap.get(evt.getType());
            if (val == null)
                val = 0;
            val++;
            eventTypeMap.put(evt.getType(), val);
        }

        public synchronized void reset() {
            eventTypeMap.clear();
        }

        /**
         * Returns 0 for types never seen, which the check that scanComplete is still 0 relies on.
         */
        public synchronized int getCount(FinderEvent.Type type) {
            Integer val = eventTypeMap.get(type);
            return val == null ? 0 : val;
        }
    }

    /**
     * Passes null to setDetectInterfaces and then registers InetAddress.getLocalHost through
     * addInterface; every test in this class builds its service from this subclass.
     */
    class TestFinderServiceImpl extends FinderServiceImpl {
        /**
         * Construction.
         * 
         * @throws UnknownHostException on error
         */
        TestFinderServiceImpl() throws UnknownHostException {
            super();
            setDetectInterfaces(null);
            addInterface(InetAddress.getLocalHost());
        };
    }

}
