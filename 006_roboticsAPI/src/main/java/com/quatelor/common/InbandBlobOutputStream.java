package com.quatelor.common;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a binary blob into another stream (e.g. a socket that carries messages before and after it) as chunks,
 * each an int length followed by that many bytes; a chunk of length 0 marks the end of the blob. {@link #flush()}
 * finalizes the blob: it writes the pending bytes and the end marker. {@link #close()} finalizes the blob if that
 * has not happened yet. Neither closes the underlying stream. Read it with {@link InbandBlobInputStream}.
 */
public class InbandBlobOutputStream extends OutputStream
{
    private final DataOutputStream out;
    private final byte[] buffer;
    private int count;
    private boolean finished;

    /**
     * @param out the stream the blob is written into
     * @param bufferSize the maximum chunk size
     */
    public InbandBlobOutputStream(OutputStream out, int bufferSize)
    {
        this.out = new DataOutputStream(out);
        this.buffer = new byte[bufferSize];
    }

    @Override
    public void write(int b) throws IOException
    {
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        while (len > 0)
        {
            int n = Math.min(len, buffer.length - count);
            System.arraycopy(b, off, buffer, count, n);
            count += n;
            off += n;
            len -= n;
            if (count == buffer.length)
            {
                writeChunk();
            }
        }
    }

    /** Finalizes the blob: writes the pending bytes and the end marker, then flushes the underlying stream. */
    @Override
    public void flush() throws IOException
    {
        if (finished)
        {
            return;
        }
        writeChunk();
        out.writeInt(0);
        out.flush();
        finished = true;
    }

    /** Finalizes the blob if needed; the underlying stream stays open. */
    @Override
    public void close() throws IOException
    {
        flush();
    }

    private void writeChunk() throws IOException
    {
        if (count > 0)
        {
            out.writeInt(count);
            out.write(buffer, 0, count);
            count = 0;
        }
    }
}
