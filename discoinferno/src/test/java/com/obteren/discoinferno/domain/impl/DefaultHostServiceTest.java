/*
 * Checks that DefaultHostService returns each constructor argument from its getter, and that each
 * setter replaces the value its getter then returns; createDefault builds the shared fixture.
 */
package com.obteren.discoinferno.domain.impl;

import com.obteren.discoinferno.domain.HostService;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class DefaultHostServiceTest {

    @Test
    public void testConstruction() throws UnknownHostException {
        DefaultHostService hostService = createDefault();
        Assertions.assertEquals("1.0", hostService.getVersion());
        Assertions.assertEquals("Obteren", hostService.getVendor());
        Assertions.assertEquals("TEST", hostService.getName());
        Assertions.assertEquals(HostService.HostServiceType.authentication, hostService.getType());
        // getLocalHost is called again here, so this check relies on InetAddress equality
        // comparing addresses, not object identity.
        Assertions.assertEquals(InetAddress.getLocalHost(), hostService.getAddress());
        Assertions.assertEquals(123, hostService.getPort());
    }

    @Test
    public void testSetters() throws UnknownHostException {
        DefaultHostService hostService = createDefault();
        // Each setter is followed directly by its own getter, so a setter that writes the wrong
        // field fails at that pair.
        hostService.setVersion("2.0");
        Assertions.assertEquals("2.0", hostService.getVersion());
        hostService.setVendor("Google");
        Assertions.assertEquals("Google", hostService.getVendor());
        hostService.setName("TSET");
        Assertions.assertEquals("TSET", hostService.getName());
        hostService.setType(HostService.HostServiceType.directory);
        Assertions.assertEquals(HostService.HostServiceType.directory, hostService.getType());
        hostService.setAddress(InetAddress.getByName("127.0.0.2"));
        Assertions.assertEquals(InetAddress.getByName("127.0.0.2"), hostService.getAddress());
        hostService.setPort(321);
        Assertions.assertEquals(321, hostService.getPort());

    }

    /**
     * The assertions in testConstruction mirror these values one for one; the URI argument is
     * passed but neither test asserts it.
     */
    private DefaultHostService createDefault() throws UnknownHostException {
        return new DefaultHostService("1.0", "Obteren", "TEST",
                HostService.HostServiceType.authentication, InetAddress.getLocalHost(), 123, "uri://");
    }

}
