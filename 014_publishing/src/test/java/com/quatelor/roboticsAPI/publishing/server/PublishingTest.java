/*
 * Runs the publishing server and NCF clients against each other over loopback in one JVM. Before
 * all tests, publish() builds a config from the publishing lines of the default
 * RoboticsAPI.config.xml on free ports, adds an Echo service type, and publishes a service
 * directory, Echo1 and Echo2 sharing COUNTER, and a SOAP directory. It then opens one
 * ClientSession that most tests share. The tests check sync and async calls, remote exceptions,
 * event and method-result subscriptions, availability, the directory list, file copying and a raw
 * SOAP request. Tests that add a service remove it again, because the directory test expects
 * exactly four names.
 */
package com.quatelor.roboticsAPI.publishing.server;

import static org.junit.Assert.*;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.publishing.common.ncf.CommandException;
import com.quatelor.roboticsAPI.publishing.common.ncf.IServiceNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.NCFServiceContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.proxy.ncf.AbstractProxyBase;
import com.quatelor.roboticsAPI.publishing.proxy.ncf.ClientSession;
import com.quatelor.roboticsAPI.publishing.proxy.ncf.CommandContainer;
import com.quatelor.roboticsAPI.publishing.proxy.ncf.INotificationProxy;
import com.quatelor.roboticsAPI.publishing.serviceDirectory.client.ncf.ServiceDirectoryClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Server and client of part 014 on loopback, the engine configured from the shipped config's publishing elements. */
public class PublishingTest
{
    /**
     * Both EchoService and the client proxies implement this contract; IEchoEvents is the
     * interface its notifications are delivered through.
     */
    @NCFServiceContract(name = "Echo", version = "1.0.0", notificationInterface = IEchoEvents.class)
    public interface IEcho
    {
        String echo(String text) throws IOException;

        int count() throws IOException;
    }

    public interface IEchoEvents extends IServiceNotification
    {
        void said(String text);
    }

    /**
     * count() casts the published object to AtomicInteger, so it only works for services published
     * with an AtomicInteger such as COUNTER.
     */
    public static class EchoService extends AbstractServiceBase implements IEcho
    {
        public EchoService(ServiceType type, AtomicInteger counter, String publishedName)
        {
            super(type, counter, publishedName);
        }

        @Override
        public String echo(String text)
        {
            // The client must receive this as a CommandException that keeps both the message and
            // the IllegalArgumentException cause.
            if (text.isEmpty())
                throw new IllegalArgumentException("empty text");
            // Fired before returning; subscribers get it through IEchoEvents.said.
            fireNotification("said", text);
            // For example "hi" returns "hi!".
            return text + "!";
        }

        @Override
        public int count()
        {
            return ((AtomicInteger) getPublishedObject()).get();
        }
    }

    public static class EchoClient extends AbstractProxyBase implements IEcho
    {
        public EchoClient(ClientSession session, String publishedName) throws ContractException
        {
            super(session, publishedName);
        }

        @Override
        public String echo(String text) throws IOException
        {
            return (String) sendSyncCommand("echo", text);
        }

        @Override
        public int count() throws IOException
        {
            // Unboxing to int means a null result would throw a NullPointerException here.
            return (Integer) sendSyncCommand("count");
        }

        CommandContainer<String> echoAsync(String text) throws IOException
        {
            // Returns at once; the result arrives later through await(timeout) on the container.
            return sendAsyncCommand("echo", text);
        }

        void listen(IEchoEvents events) throws IOException
        {
            subscribeForEvent(events);
        }

        long watchCount(INotificationProxy proxy) throws IOException
        {
            // The subscription only starts delivering once its id is activated, so the id is
            // activated here and then returned.
            long id = subscribeForMethodResultChanges("count", 20, proxy);
            activateNotifications(id);
            return id;
        }
    }

    /** The Echo contract as a client with another argument type sees it. */
    @NCFServiceContract(name = "Echo", version = "1.0.0")
    public interface IEchoNumber
    {
        String echo(int number) throws IOException;
    }

    public static class EchoNumberClient extends AbstractProxyBase implements IEchoNumber
    {
        public EchoNumberClient(ClientSession session, String publishedName) throws ContractException
        {
            super(session, publishedName);
        }

        @Override
        public String echo(int number) throws IOException
        {
            // Sends an int where the server's echo takes a String.
            return (String) sendSyncCommand("echo", number);
        }

        long watchEcho(int number, INotificationProxy proxy) throws IOException
        {
            // This subscription is not activated; the server is expected to refuse it already at
            // this call.
            return subscribeForMethodResultChanges("echo", 20, proxy, number);
        }
    }

    /** Collects the notifications of a method-result subscription. */
    private static class Results extends LinkedBlockingQueue<Object> implements INotificationProxy
    {
        @Override
        public void methodNotify(long requestId, Object notification)
        {
            add(notification);
        }

        @Override
        public void methodExceptionNotify(long requestId, String exceptionMessage)
        {
            // Exception messages go into the same queue as results, so a poll may return a String
            // instead of a value.
            add(exceptionMessage);
        }
    }

    private static RoboticsAPIContext _context;
    private static ClientSession _session;
    /**
     * Starts at 1 and is shared by every published Echo; the subscription test increments it.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger(1);
    private static int _ncfPort;
    private static int _soapPort;

    /**
     * Port 0 lets the system choose a free port. The socket is closed before returning, so another
     * process could take the port before the engine binds it.
     */
    private static int freePort() throws IOException
    {
        try (ServerSocket s = new ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }

    @BeforeClass
    public static void publish() throws Exception
    {
        // the publishing elements of the shipped config, on free ports, plus the Echo service type
        StringBuilder xml = new StringBuilder("<RoboticsAPI>\n");
        try (Scanner in = new Scanner(RoboticsAPIContext.class.getResourceAsStream("/RoboticsAPI.config.xml"), "UTF-8"))
        {
            while (in.hasNextLine())
            {
                String line = in.nextLine();
                // Only lines that mention a publishing class are copied, so each such element must
                // fit on one line.
                if (!line.contains("roboticsAPI.publishing."))
                    continue;
                Matcher m = Pattern.compile("Port=\"\\d+\"").matcher(line);
                if (m.find())
                {
                    int port = freePort();
                    // A line mentioning NCFHostingTechnology sets the NCF port. Any other line
                    // with a Port attribute sets the SOAP port, and if there are several, the last
                    // one wins.
                    if (line.contains("NCFHostingTechnology"))
                        _ncfPort = port;
                    else
                        _soapPort = port;
                    line = m.replaceFirst("Port=\"" + port + "\"");
                }
                xml.append(line).append('\n');
            }
        }
        // Adds the Echo service type backed by EchoService, then closes the root element.
        xml.append("<Service Type=\"Echo\" Technology=\"NCF\" Class=\"").append(EchoService.class.getName()).append("\"/>\n</RoboticsAPI>\n");
        File config = File.createTempFile("publishing", ".config.xml");
        config.deleteOnExit();
        Files.write(config.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));

        _context = RoboticsAPIContext.createFromFile(config);
        IPublishingEngine engine = _context.getEngine(IPublishingEngine.class);
        // The engine itself is published twice: as the NCF ServiceDirectory and as the SOAP
        // "Directory", which soapEndpointAnswers reaches at the URL path /Directory.
        engine.publish(engine, "ServiceDirectory", "ServiceDirectory");
        engine.publish(COUNTER, "Echo", "Echo1");
        engine.publish(COUNTER, "Echo", "Echo2");
        engine.publish(engine, "ServiceDirectorySOAP", "Directory");

        _session = new ClientSession(5000);
        _session.connect("127.0.0.1", _ncfPort);
    }

    @AfterClass
    public static void dispose() throws IOException
    {
        // The null checks cover a publish() that failed before these fields were set.
        if (_session != null)
            _session.disconnect();
        if (_context != null)
            _context.dispose();
    }

    @Test(timeout = 10000)
    public void methodCallReturnsResultAndException() throws Exception
    {
        EchoClient client = new EchoClient(_session, "Echo2");
        assertEquals("hi!", client.echo("hi"));
        assertEquals("async!", client.echoAsync("async").await(3000));
        try
        {
            client.echo("");
            // fail() throws an AssertionError, which is not a CommandException, so the catch block
            // below cannot swallow it.
            fail();
        }
        catch (CommandException e)
        {
            assertTrue(e.getMessage().contains("empty text"));
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
        client.close();
    }

    @Test(timeout = 10000)
    public void eventAndMethodResultSubscriptionsNotify() throws Exception
    {
        EchoClient client = new EchoClient(_session, "Echo1");
        BlockingQueue<String> said = new LinkedBlockingQueue<String>();
        // A method reference fits only because IEchoEvents has a single abstract method, said.
        client.listen(said::add);
        client.echo("ping");
        // The timeout makes a missing notification show up as null instead of a hang.
        assertEquals("ping", said.poll(3, TimeUnit.SECONDS));

        Results counts = new Results();
        client.watchCount(counts);
        // The first notification is the current value. After the increment, the next one is the
        // new value, for example 1 and then 2, both compared as Integer.
        assertEquals(COUNTER.get(), counts.poll(3, TimeUnit.SECONDS));
        assertEquals(COUNTER.incrementAndGet(), counts.poll(3, TimeUnit.SECONDS));
        client.close();
    }

    @Test(timeout = 10000)
    public void methodResultSubscriptionWithUnreadableArgumentIsRefused() throws Exception
    {
        // Uses a separate session and disconnects it at the end, so the shared _session is left
        // alone.
        ClientSession session = new ClientSession(5000);
        session.connect("127.0.0.1", _ncfPort);
        EchoNumberClient client = new EchoNumberClient(session, "Echo1");
        try
        {
            client.watchEcho(7, new Results());
            fail();
        }
        catch (CommandException e)
        {
            // The message is passed as the assertion text, so a failure shows what the server
            // actually said.
            assertTrue(e.getMessage(), e.getMessage().contains("Could not deserialize"));
        }
        client.close();
        session.disconnect();
    }

    @Test(timeout = 10000)
    public void availabilityCheckAnswersByPublishedName() throws Exception
    {
        IPublishingEngine engine = _context.getEngine(IPublishingEngine.class);
        EchoClient published = new EchoClient(_session, "Echo2");
        // The proxy for Echo3 can be created before Echo3 is published, and isServicePublished()
        // reports false until then.
        EchoClient removed = new EchoClient(_session, "Echo3");
        assertFalse(removed.isServicePublished());
        engine.publish(COUNTER, "Echo", "Echo3");
        assertTrue(published.isServicePublished());
        assertTrue(removed.isServicePublished());
        // Removing Echo3 again keeps the directory list at the four names that
        // serviceDirectoryListsPublishedServices expects.
        engine.removeService("Echo3");
        assertFalse(removed.isServicePublished());
        published.close();
        removed.close();
    }

    @Test(timeout = 10000)
    public void serviceDirectoryListsPublishedServices() throws Exception
    {
        ServiceDirectoryClient client = new ServiceDirectoryClient(_session);
        // Sorting the names makes the check independent of the order getAllServices returns.
        String[] names = Arrays.stream(client.getAllServices()).map(i -> i.publishedName).sorted().toArray(String[]::new);
        assertArrayEquals(new String[] { "Directory", "Echo1", "Echo2", "ServiceDirectory" }, names);
        // the polled list is sent again only when it changes
        Results lists = new Results();
        client.activateNotifications(client.subscribeGetAllServices(20, lists));
        // The first notification carries the whole list as an Object[] of four entries.
        assertEquals(4, ((Object[]) lists.poll(3, TimeUnit.SECONDS)).length);
        // Nothing more arrives within 300 ms because the list has not changed.
        assertNull(lists.poll(300, TimeUnit.MILLISECONDS));
        client.close();
    }

    @Test(timeout = 10000)
    public void fileIsCopiedToLocalSystem() throws Exception
    {
        File source = File.createTempFile("source", ".txt");
        File target = Files.createTempDirectory("target").toFile();
        Files.write(source.toPath(), "file content\n".getBytes(StandardCharsets.UTF_8));
        EchoClient client = new EchoClient(_session, "Echo1");
        File copy = client.copyFileToLocalSystem(source.getPath(), target.getPath());
        // The copy must land in the target directory under the source's file name.
        assertEquals(new File(target, source.getName()), copy);
        assertEquals("file content\n", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        client.close();
        copy.delete();
        // The directory is deleted only after the copy inside it, since File.delete fails on a
        // non-empty directory.
        target.delete();
        source.delete();
    }

    @Test(timeout = 10000)
    public void soapEndpointAnswers() throws Exception
    {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + _soapPort + "/Directory").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // SOAPAction is sent as an empty quoted string.
        http.setRequestProperty("SOAPAction", "\"\"");
        try (OutputStream out = http.getOutputStream())
        {
            out.write(("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                    + "<ns:getAllServices xmlns:ns=\"http://server.serviceDirectory.publishing.roboticsAPI.quatelor.com/\"/>"
                    + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8"))
        {
            // With the "\\A" delimiter, next() returns the whole response in one token.
            String response = s.useDelimiter("\\A").next();
            assertTrue(response, response.contains("<publishedName>Echo1</publishedName>"));
        }
    }
}
