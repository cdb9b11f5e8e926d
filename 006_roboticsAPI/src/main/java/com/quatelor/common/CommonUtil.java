package com.quatelor.common;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Small static helpers used all over the project.
 */
public final class CommonUtil
{
    /** Tolerance of {@link #areNearlyEqual(double, double)}. */
    private static final double DEFAULT_DELTA = 1e-6;

    /** Parent name of the loggers returned by {@link #getConsoleLogger(Class)}. */
    private static final String CONSOLE_LOGGER = "console";

    private CommonUtil()
    {
    }

    /** Closes {@code c} if it is not {@code null}, ignoring an {@link IOException}. */
    public static void close(Closeable c)
    {
        if (c == null)
        {
            return;
        }
        try
        {
            c.close();
        }
        catch (IOException e)
        {
            // nothing left to do with a stream that cannot be closed
        }
    }

    /**
     * Compares two collections element by element, in iteration order, with
     * {@link IDataEquatable#hasSameDataAs(Object)}.
     */
    public static <T extends IDataEquatable> boolean hasSameData(Collection<? extends T> a, Collection<? extends T> b)
    {
        if (a == b)
        {
            return true;
        }
        if (a == null || b == null || a.size() != b.size())
        {
            return false;
        }
        Iterator<? extends T> itB = b.iterator();
        for (T elemA : a)
        {
            T elemB = itB.next();
            if (elemA == null ? elemB != null : !elemA.hasSameDataAs(elemB))
            {
                return false;
            }
        }
        return true;
    }

    public static int booleanToInt(boolean b)
    {
        return b ? 1 : 0;
    }

    /** @return {@code true} for any non-zero number */
    public static boolean numberToBoolean(Number n)
    {
        return n.doubleValue() != 0;
    }

    public static boolean isNullOrEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    /**
     * Waits until the latch reaches zero or the timeout passes.
     *
     * @return {@code true} if the count reached zero in time
     * @throws ThreadInterruptedException if the waiting thread is interrupted
     */
    public static boolean waitOnLatch(CountDownLatch latch, long timeout, TimeUnit unit)
    {
        try
        {
            return latch.await(timeout, unit);
        }
        catch (InterruptedException e)
        {
            ThreadInterruptedException.interruptAndThrow(e);
            return false;
        }
    }

    /** Compares arrays by content. */
    public static boolean objectEquals(Object a, Object b)
    {
        return Objects.deepEquals(a, b);
    }

    public static int objectHashCode(Object o)
    {
        return Objects.hashCode(o);
    }

    public static Logger getLogger(Class<?> c)
    {
        return Logger.getLogger(c.getName());
    }

    /** Returns a logger of the application console hierarchy ("console.&lt;class name&gt;"). */
    public static Logger getConsoleLogger(Class<?> c)
    {
        return Logger.getLogger(CONSOLE_LOGGER + "." + c.getName());
    }

    /** Converts a controller time stamp {seconds, nanoseconds} into a {@link Date}. */
    public static Date convertSunriseTime(int[] secNsec)
    {
        return new Date(TimeStamp.toMillis(secNsec));
    }

    public static boolean areNearlyEqual(double a, double b)
    {
        return areNearlyEqual(a, b, DEFAULT_DELTA);
    }

    public static boolean areNearlyEqual(double a, double b, double delta)
    {
        return Math.abs(a - b) <= delta;
    }

    /** @return {@code true} if both arrays have the same length and all elements are nearly equal */
    public static boolean areNearlyEqual(double[] a, double[] b)
    {
        if (a == b)
        {
            return true;
        }
        if (a == null || b == null || a.length != b.length)
        {
            return false;
        }
        for (int i = 0; i < a.length; i++)
        {
            if (!areNearlyEqual(a[i], b[i]))
            {
                return false;
            }
        }
        return true;
    }

    public static String stringJoin(Collection<String> parts, String separator)
    {
        return String.join(separator, parts);
    }
}
