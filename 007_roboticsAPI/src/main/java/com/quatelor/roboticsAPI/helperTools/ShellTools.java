/*
 * Runs an external command and blocks until it exits, returning its exit code, or -1 if starting
 * it fails or the wait is interrupted. Two StreamDumper threads read and discard the child's
 * standard output and error while executeAndWait waits, so the child does not stall on full pipes.
 */
package com.quatelor.roboticsAPI.helperTools;

import com.quatelor.common.ThreadUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ShellTools
{
    private static final Logger LOG = LoggerFactory.getLogger(ShellTools.class);

    private ShellTools()
    {
    }

    /**
     * Reads an input stream on its own thread and throws every line away, until the stream ends or
     * a read fails.
     */
    private static class StreamDumper extends Thread
    {
        private final InputStream _is;

        StreamDumper(final InputStream is)
        {
            _is = is;
        }

        @Override
        public void run()
        {
            String str = "";
            try (final InputStreamReader isr = new InputStreamReader(_is);
                 final BufferedReader br = new BufferedReader(isr))
            {

                // readLine returns null at end of stream, which ends the loop; the 1 ms sleep
                // after each read slows the polling.
                while (_is != null && str != null)
                {
                    str = br.readLine();
                    ThreadUtil.milliSleep(1);
                }
            }
            catch (final IOException exc)
            {
                LOG.warn("caught exception while discarding program output", exc);
            }
        }
    }

    public static int executeAndWait(final String command)
    {
        int errorCode = -1;
        Process process = null;
        try
        {
            process = Runtime.getRuntime().exec(command);
            final StreamDumper dumperIn = new StreamDumper(process.getInputStream());
            final StreamDumper dumperErr = new StreamDumper(process.getErrorStream());

            dumperIn.start();
            dumperErr.start();

            // Both dumpers start before this wait, so output is drained while the child runs.
            errorCode = process.waitFor();
        }
        catch (final IOException exc)
        {
            LOG.warn("caught exception while executing program " + command, exc);
            errorCode = -1;
        }
        catch (final InterruptedException exc)
        {
            LOG.warn("caught exception while executing program " + command, exc);
            process.destroy();
            // Sets the interrupt flag again, since catching InterruptedException clears it, so
            // callers can still see the interruption.
            Thread.currentThread().interrupt();
            errorCode = -1;
        }
        return errorCode;
    }
}
