/*
 * A mutable HostService value: every field except the URI can be changed after construction, and
 * equality, hashing and the printed form all read the current field values.
 */
package com.obteren.discoinferno.domain.impl;

import com.obteren.discoinferno.domain.HostService;

import java.net.InetAddress;
import java.util.Objects;

/**
 * A HostService whose equality and hash cover all seven fields, the URI included.
 */
public class DefaultHostService implements HostService {

    private String version;
    private String vendor;
    private String name;
    private HostServiceType type;
    private InetAddress address;
    private int port;
    private final String uri;

    public DefaultHostService(String version, String vendor, String name, HostServiceType type,
            InetAddress address, int port, String uri) {
        this.version = version;
        this.vendor = vendor;
        this.name = name;
        this.type = type;
        this.address = address;
        this.port = port;
        this.uri = uri;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * All fields feed hashCode, so change a service only while no hash-based set holds it, such as
     * FinderServiceImpl's discovered services; otherwise lookups there can miss it.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public HostServiceType getType() {
        return type;
    }

    public void setType(HostServiceType type) {
        this.type = type;
    }

    @Override
    public InetAddress getAddress() {
        return address;
    }

    public void setAddress(InetAddress address) {
        this.address = address;
    }

    @Override
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a null check.
        if (!(obj instanceof DefaultHostService))
            return false;
        DefaultHostService other = (DefaultHostService) obj;
        // Objects.equals lets any object field be null, and the enum type compares by identity;
        // two services that differ only in URI are distinct, so both would be kept in a set.
        return Objects.equals(version, other.version) && Objects.equals(vendor, other.vendor)
                && Objects.equals(name, other.name) && type == other.type
                && Objects.equals(address, other.address) && port == other.port
                && Objects.equals(uri, other.uri);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the seven fields that equals compares, so equal services always share a
        // hash.
        return Objects.hash(version, vendor, name, type, address, port, uri);
    }

    @Override
    public String toString() {
        return name + " " + version + " (" + vendor + ", " + type + ") " + address + ":" + port + " " + uri;
    }

}
