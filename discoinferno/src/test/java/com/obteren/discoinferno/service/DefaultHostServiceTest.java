/*
 * Checks that DefaultHostService instances differing only in their URI string are neither equal
 * nor share a hash code, so the URI must take part in both equals and hashCode.
 */
package com.obteren.discoinferno.service;

import com.obteren.discoinferno.domain.HostService;
import com.obteren.discoinferno.domain.impl.DefaultHostService;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class DefaultHostServiceTest {

    @Test
    public void testHashCode() throws UnknownHostException {
        DefaultHostService hs1 = new DefaultHostService("Unknown", "Unknown", "File", HostService.HostServiceType.fileSystem, 
                        InetAddress.getLocalHost(), -1, "file:///");
        DefaultHostService hs2 = new DefaultHostService("Unknown", "Unknown", "File", HostService.HostServiceType.fileSystem, 
                InetAddress.getLocalHost(), -1, "file:///home/user");
        Assertions.assertFalse (hs2.hashCode() == hs1.hashCode());
    }
    
    @Test
    public void testEquals() throws UnknownHostException {
        DefaultHostService hs1 = new DefaultHostService("Unknown", "Unknown", "File", HostService.HostServiceType.fileSystem, 
                        InetAddress.getLocalHost(), -1, "file:///");
        DefaultHostService hs2 = new DefaultHostService("Unknown", "Unknown", "File", HostService.HostServiceType.fileSystem, 
                InetAddress.getLocalHost(), -1, "file:///home/user");
        // Compared as hs2.equals(hs1); the reverse direction is not asserted.
        Assertions.assertFalse (hs2.equals(hs1));
    }
}
