/*
 * Runs a test server on a port the OS picks, answering each connection with the single byte 255
 * and then closing it; stop closes the listener, which makes accept throw and ends the loop.
 */
package com.obteren.discoinferno;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class SimpleService implements Runnable {

    private ServerSocket server;

    public SimpleService() throws IOException {
        // Port 0 asks for any free port, which getPort then reports.
        server = new ServerSocket(0);
        new Thread(this, "SimpleService").start();
    }

    @Override
    public void run() {
        try {
            while(true) {
                Socket s = server.accept();
                try {
                    s.getOutputStream().write(255);
                } finally {
                    s.close();
                }
            }
        } catch (IOException e) {
            System.out.println("Exited simple server");
        }
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

}
