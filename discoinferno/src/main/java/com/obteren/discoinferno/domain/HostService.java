/*
 * Gives a discovered service's name, vendor, version, one of four kinds, and the address, port and
 * URI it is reached at.
 */
package com.obteren.discoinferno.domain;

import java.net.InetAddress;

/**
 * A network service found on a host.
 */
public interface HostService {

    enum HostServiceType {
        remoteAccess, authentication, directory, fileSystem
    }

    String getVersion();

    String getVendor();

    String getName();

    HostServiceType getType();

    InetAddress getAddress();

    int getPort();

    String getUri();

}
