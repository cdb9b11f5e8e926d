package com.quatelor.common;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory for a single-thread executor that remembers the thread it created last, so that a hanging
 * thread can be stopped forcibly by {@link #killCurrentThread()}.
 */
public class NamedSingleThreadFactory implements ThreadFactory
{
    private final String name;
    private final boolean daemon;
    private final int priority;
    private final Thread.UncaughtExceptionHandler handler;
    private volatile Thread current;

    /** @param handler uncaught exception handler of the thread, or {@code null} for the default */
    public NamedSingleThreadFactory(String name, boolean daemon, int priority, Thread.UncaughtExceptionHandler handler)
    {
        this.name = name;
        this.daemon = daemon;
        this.priority = priority;
        this.handler = handler;
    }

    @Override
    public Thread newThread(Runnable r)
    {
        Thread t = new Thread(r, name);
        t.setDaemon(daemon);
        t.setPriority(priority);
        if (handler != null)
        {
            t.setUncaughtExceptionHandler(handler);
        }
        current = t;
        return t;
    }

    /** Stops the current thread with {@link Thread#stop()}, which raises a {@link ThreadDeath} in it. */
    @SuppressWarnings({ "deprecation", "removal" })
    public void killCurrentThread()
    {
        Thread t = current;
        if (t != null && t.isAlive())
        {
            t.stop();
        }
    }
}
