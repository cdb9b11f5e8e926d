// Stands in for the DMX light controller of the LED strip: accepts its TCP connection and keeps the command bytes it receives.
package mobile.dmx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Listens on the loopback address; the sender writes through an ObjectOutputStream. */
public class DmxLightControllerStandIn implements AutoCloseable
{
    private final ServerSocket _server;
    private final ByteArrayOutputStream _received = new ByteArrayOutputStream();

    /** @param port the port to listen on, 0 for any free one */
    public DmxLightControllerStandIn(int port) throws IOException
    {
        _server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "DMX stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort()
    {
        return _server.getLocalPort();
    }

    /** @return all bytes received so far, over all connections */
    public synchronized byte[] getReceived()
    {
        return _received.toByteArray();
    }

    private void accept()
    {
        while (!_server.isClosed())
        {
            try
            {
                Socket socket = _server.accept();
                Thread reader = new Thread(() -> read(socket), "DMX stand-in connection");
                reader.setDaemon(true);
                reader.start();
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    private void read(Socket socket)
    {
        try (Socket s = socket; ObjectInputStream in = new ObjectInputStream(s.getInputStream()))
        {
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) >= 0)
            {
                synchronized (this)
                {
                    _received.write(buffer, 0, n);
                }
            }
        }
        catch (IOException e)
        {
            // connection closed by the sender
        }
    }

    @Override
    public void close() throws IOException
    {
        _server.close();
    }
}
