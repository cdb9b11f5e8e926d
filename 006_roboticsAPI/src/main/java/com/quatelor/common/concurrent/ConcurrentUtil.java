package com.quatelor.common.concurrent;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Helpers for atomic references.
 */
public final class ConcurrentUtil
{
    private ConcurrentUtil()
    {
    }

    /**
     * Sets {@code newValue} if the current value {@code equals} (null-safe) {@code expected}.
     *
     * @return {@code true} if the value was set, {@code false} if the current value differs from {@code expected}
     */
    public static <T> boolean isEqualAndSet(AtomicReference<T> ref, T expected, T newValue)
    {
        while (true)
        {
            T current = ref.get();
            if (!Objects.equals(current, expected))
            {
                return false;
            }
            if (ref.compareAndSet(current, newValue))
            {
                return true;
            }
        }
    }
}
