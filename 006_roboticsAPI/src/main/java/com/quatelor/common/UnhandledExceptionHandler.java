/*
 * Acts as a thread's uncaught-exception handler and logs, through SLF4J at error level, the
 * throwable that ended the thread.
 */
package com.quatelor.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs exceptions that end a thread.
 */
public class UnhandledExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private static final Logger LOG = LoggerFactory.getLogger(UnhandledExceptionHandler.class);

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        // The trailing throwable, beyond the placeholder argument, is logged with its stack trace.
        LOG.error("Unhandled exception in thread '{}'", t.getName(), e);
    }
}
