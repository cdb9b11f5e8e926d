package com.quatelor.common;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs exceptions that end a thread to a given java.util.logging logger.
 */
public class UncaughtExceptionLogHandler implements Thread.UncaughtExceptionHandler
{
    private final Logger logger;

    public UncaughtExceptionLogHandler(Logger logger)
    {
        this.logger = logger;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        logger.log(Level.SEVERE, "Uncaught exception in thread '" + t.getName() + "'", e);
    }
}
