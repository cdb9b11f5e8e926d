package com.quatelor.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class InbandBlobStreamTest
{
    /** A blob of several chunks ends at its marker; the bytes after it stay readable on the carrier stream. */
    @Test
    public void roundTripStopsAtEndOfBlobMarker() throws IOException
    {
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (byte) i;
        }
        ByteArrayOutputStream socketOut = new ByteArrayOutputStream();
        InbandBlobOutputStream writer = new InbandBlobOutputStream(socketOut, 1024);
        writer.write(data, 0, 1000);
        writer.write(data, 1000, 1500);
        writer.flush();
        writer.close();
        socketOut.write(42); // next in-band message

        ByteArrayInputStream socketIn = new ByteArrayInputStream(socketOut.toByteArray());
        InbandBlobInputStream reader = new InbandBlobInputStream(socketIn);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        byte[] buffer = new byte[700];
        int len;
        int count = 0;
        while ((len = reader.read(buffer)) > -1)
        {
            received.write(buffer, 0, len);
            count += len;
        }
        reader.close();

        assertEquals(data.length, count);
        assertArrayEquals(data, received.toByteArray());
        assertEquals(42, socketIn.read());
        assertEquals(-1, socketIn.read());
    }
}
