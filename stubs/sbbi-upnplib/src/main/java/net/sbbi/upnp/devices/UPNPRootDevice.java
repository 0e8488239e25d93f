// Stand-in for the sbbi UPnP library: a root device known only by its description's location.
package net.sbbi.upnp.devices;

import java.net.URL;

public class UPNPRootDevice {

    private final URL deviceDefLoc;

    /**
     * Only records the URL; the library's constructor also reads the device description from it.
     */
    public UPNPRootDevice(URL deviceDefLoc) {
        this.deviceDefLoc = deviceDefLoc;
    }

    /**
     * The LOCATION of the device description that the device announced.
     */
    public URL getDeviceDefLoc() {
        return deviceDefLoc;
    }

}
