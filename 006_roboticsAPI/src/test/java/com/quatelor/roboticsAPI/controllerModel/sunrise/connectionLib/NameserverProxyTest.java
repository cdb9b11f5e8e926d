/*
 * Runs a one-connection loopback server on its own thread. The server answers the proxy's request
 * in two writes with a pause between them, and the test checks that NameserverProxy still reads
 * the full answer and reports the local IP.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class NameserverProxyTest
{
    /** The nameserver's 260-byte answer arrives in two TCP segments. */
    @Test
    public void answerInTwoPiecesIsAccepted() throws Exception
    {
        // Port 0 lets the system pick a free port, and a backlog of 1 suffices since only the
        // proxy connects.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            Thread nameserver = new Thread(() ->
            {
                try (Socket s = server.accept())
                {
                    s.getInputStream().readNBytes(NameserverData.DATA_LENGTH);
                    s.getOutputStream().write(new byte[100]);
                    s.getOutputStream().flush();
                    // The 300 ms pause makes the second part arrive on its own, so a single read
                    // on the proxy side would see only the first 100 bytes.
                    Thread.sleep(300);
                    s.getOutputStream().write(new byte[NameserverData.DATA_LENGTH - 100]);
                    // Blocks until the proxy sends more or closes, so the server does not close
                    // the socket under it.
                    s.getInputStream().read();
                }
                catch (Exception e)
                {
                    // the test fails on the proxy side
                }
            });
            nameserver.start();
            // The proxy is asked for the loopback address and the port the server got.
            assertEquals("127.0.0.1", NameserverProxy.getNameserverProxy("127.0.0.1", server.getLocalPort()).getLocalIP());
            nameserver.join(5000);
        }
    }
}
