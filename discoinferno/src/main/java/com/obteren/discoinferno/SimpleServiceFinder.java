/*
 * Probes the port of a given SimpleService: the base class supplies the connected socket, and
 * scanSocket reports a service only when the first byte read is 255, the byte SimpleService
 * writes.
 */
package com.obteren.discoinferno;

import com.obteren.discoinferno.domain.HostService;
import com.obteren.discoinferno.domain.impl.DefaultHostService;
import com.obteren.discoinferno.event.ProgressCallback;
import com.obteren.discoinferno.event.ProgressPhase;
import com.obteren.discoinferno.service.AbstractSocketHostServiceFinder;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

public class SimpleServiceFinder extends AbstractSocketHostServiceFinder {

    public SimpleServiceFinder(SimpleService simpleService) {
        super("simple", simpleService.getPort());
    }

    @Override
    protected HostService scanSocket(Socket socket, ProgressCallback callback, ProgressPhase phase) throws IOException {
        InputStream in = socket.getInputStream();
        // read blocks for one byte and returns -1 at end of stream, which fails the check and
        // yields null, meaning no service.
        int b = in.read();
        if(b == 255)
             return new DefaultHostService(
                 "0.1", "TEST", "TEST", HostService.HostServiceType.remoteAccess,
                 InetAddress.getLocalHost(), socket.getPort(), "simple://");
        return null;
    }

}
