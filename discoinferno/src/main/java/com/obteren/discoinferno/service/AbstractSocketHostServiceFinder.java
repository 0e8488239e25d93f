/*
 * The base for finders that detect a service over TCP on one fixed port: getHostService connects,
 * hands the open socket to the subclass's scanSocket, and closes it afterwards, however scanSocket
 * ends.
 */
package com.obteren.discoinferno.service;

import com.obteren.discoinferno.domain.HostService;
import com.obteren.discoinferno.event.ProgressCallback;
import com.obteren.discoinferno.event.ProgressPhase;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Connects to a fixed port of the host and lets scanSocket tell the service; a refused connection
 * means no service.
 */
public abstract class AbstractSocketHostServiceFinder implements HostServiceFinder {

    private final String name;
    private final int port;

    public AbstractSocketHostServiceFinder(String name, int port) {
        this.name = name;
        this.port = port;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public HostService getHostService(ProgressCallback callback, ProgressPhase phase, InetAddress host)
            throws IOException {
        Socket socket;
        try {
            // Only a refused connection counts as no service; any other IOException, such as an
            // unreachable host, leaves this method and, under FinderServiceImpl, ends the whole
            // find call.
            socket = new Socket(host, port);
        } catch (ConnectException e) {
            return null;
        }
        try {
            return scanSocket(socket, callback, phase);
        } finally {
            // The socket is closed as soon as scanSocket returns or throws, so a subclass must
            // finish all its reading and writing inside scanSocket.
            socket.close();
        }
    }

    /**
     * Returns the service that the connected socket shows, or null.
     */
    protected abstract HostService scanSocket(Socket socket, ProgressCallback callback, ProgressPhase phase)
            throws IOException;

}
