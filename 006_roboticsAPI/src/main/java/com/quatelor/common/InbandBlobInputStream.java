package com.quatelor.common;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a blob written by {@link InbandBlobOutputStream}: {@code read} returns -1 at the blob's end marker, not at
 * the end of the underlying stream, which is left open by {@link #close()}.
 */
public class InbandBlobInputStream extends InputStream
{
    private final DataInputStream in;
    /** Bytes left in the current chunk. */
    private int remaining;
    private boolean finished;

    public InbandBlobInputStream(InputStream in)
    {
        this.in = new DataInputStream(in);
    }

    @Override
    public int read() throws IOException
    {
        byte[] b = new byte[1];
        return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (len == 0)
        {
            return 0;
        }
        if (remaining == 0 && !finished)
        {
            remaining = in.readInt();
            finished = remaining == 0;
        }
        if (finished)
        {
            return -1;
        }
        int n = in.read(b, off, Math.min(len, remaining));
        if (n < 0)
        {
            throw new EOFException("Stream ended inside a blob");
        }
        remaining -= n;
        return n;
    }

    /** Leaves the underlying stream open. */
    @Override
    public void close()
    {
    }
}
