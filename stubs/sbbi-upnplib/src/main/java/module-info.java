// Stand-in for the sbbi UPnP library: only what 001_upnp calls.
module sbbi.upnplib {

    exports net.sbbi.upnp;
    exports net.sbbi.upnp.devices;
}
