package com.quatelor.common;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates threads named "&lt;name&gt;-&lt;n&gt;" with the given daemon flag, priority, exception handler and group.
 */
public class NamedThreadFactory implements ThreadFactory
{
    private final String name;
    private final boolean daemon;
    private final int priority;
    private final Thread.UncaughtExceptionHandler handler;
    private final ThreadGroup group;
    private final AtomicInteger count = new AtomicInteger();

    /** Creates non-daemon threads of normal priority. */
    public NamedThreadFactory(String name)
    {
        this(name, false);
    }

    public NamedThreadFactory(String name, boolean daemon)
    {
        this(name, daemon, Thread.NORM_PRIORITY, null, null);
    }

    /**
     * @param handler uncaught exception handler of the threads, or {@code null} for the default
     * @param group thread group of the threads, or {@code null} for the group of the creating thread
     */
    public NamedThreadFactory(String name, boolean daemon, int priority, Thread.UncaughtExceptionHandler handler,
            ThreadGroup group)
    {
        this.name = name;
        this.daemon = daemon;
        this.priority = priority;
        this.handler = handler;
        this.group = group;
    }

    @Override
    public Thread newThread(Runnable r)
    {
        Thread t = new Thread(group, r, name + "-" + count.incrementAndGet());
        t.setDaemon(daemon);
        t.setPriority(priority);
        if (handler != null)
        {
            t.setUncaughtExceptionHandler(handler);
        }
        return t;
    }
}
