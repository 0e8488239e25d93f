// Stand-in for the sbbi UPnP library: only what the upnp module calls.
module sbbi.upnplib {

    exports net.sbbi.upnp;
    exports net.sbbi.upnp.devices;
}
