// Runs one discovery from this machine: the local host, a SimpleService on it and UPnP devices.
import com.obteren.discoinferno.SimpleService;
import com.obteren.discoinferno.SimpleServiceFinder;
import com.obteren.discoinferno.service.FinderService;
import com.obteren.discoinferno.service.impl.FinderServiceImpl;
import com.obteren.discoinferno.service.impl.LocalhostHostFinder;
import com.obteren.discoinferno.upnp.UPnP;

public class Discover {

    public static void main(String[] args) throws Exception {
        FinderServiceImpl service = new FinderServiceImpl();
        service.addHostFinder(new LocalhostHostFinder());
        // Added by hand as a HostFinder, so it runs even though this scan keeps the default
        // commonConfigurationOnly setting.
        service.addHostFinder(UPnP.upnp());
        SimpleService simpleService = new SimpleService();
        try {
            service.addHostServiceFinder(new SimpleServiceFinder(simpleService));
            // Prints every event, progress included, through FinderEvent.toString, for example
            // FinderEvent[scanStarted, null].
            service.addListener(System.out::println);
            // Blocks the main thread through both stages, so the two collections printed next are
            // complete.
            service.find(FinderService.FindType.BOTH);
            System.out.println("Hosts: " + service.getDiscoveredHosts());
            System.out.println("Services: " + service.getDiscoveredServices());
        } finally {
            // Runs in finally, so simpleService is stopped even when find throws.
            simpleService.stop();
        }
    }

}
