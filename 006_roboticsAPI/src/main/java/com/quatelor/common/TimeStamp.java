package com.quatelor.common;

/**
 * Controller time stamp given as {seconds, nanoseconds}.
 */
public class TimeStamp
{
    public TimeStamp(int[] secNsec)
    {
    }

    /** Converts {seconds, nanoseconds} into milliseconds since the epoch. */
    public static long toMillis(int[] secNsec)
    {
        return secNsec[0] * 1000L + secNsec[1] / 1_000_000;
    }
}
