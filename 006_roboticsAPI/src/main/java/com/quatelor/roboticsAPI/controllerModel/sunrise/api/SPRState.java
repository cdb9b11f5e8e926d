/*
 * Defines the lifecycle states of a command in the order it moves through them, each tied to the
 * integer id the controller uses. The ordering predicates and min compare declaration order, not
 * ids. fromId maps a received id back to a state. isCyclic, isFinished, isFinalState,
 * isTransitionState and isFailureState group the states into overlapping classes.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * state enum for all sunrise PRs
 */
public enum SPRState
{
    /**
     * Declaration order is the ordering that compareTo, min, isCyclic and isFinished rely on, so
     * inserting or moving a constant changes their results.
     */
    CommandCreated(24000), Preparing(24001), PreparationFinished(24002), Tuning(24003), WaitingForDrives(24004), PreActive(24005), Active(
            24006), Maintaining(24007), Finalize(24008), CommandFinished(24009), Stopping(24010), Invalid(24011);

    private static final Logger LOG = LoggerFactory.getLogger(SPRState.class);

    private SPRState(int sunriseId)
    {
        _sunriseId = sunriseId;
    }

    public int getId()
    {
        return _sunriseId;
    }

    public boolean isEqualOrAfter(SPRState other)
    {
        if (other == null)
        {
            return false;
        }
        // Enum compareTo compares ordinals, so Active (ordinal 6) isEqualOrAfter Tuning (ordinal
        // 3) is true; a null argument gives false instead of throwing.
        return compareTo(other) >= 0;
    }

    public boolean isEqualOrBefore(SPRState other)
    {
        if (other == null)
        {
            return false;
        }
        return compareTo(other) <= 0;
    }

    public boolean occursBefore(SPRState other)
    {
        if (other == null)
        {
            return false;
        }
        return compareTo(other) < 0;
    }

    public boolean occursAfter(SPRState other)
    {
        if (other == null)
        {
            return false;
        }
        return compareTo(other) > 0;
    }

    public static SPRState min(Collection<SPRState> states)
    {
        // A null collection throws NullPointerException here, and a null element throws from
        // compareTo in the loop.
        Iterator<SPRState> it = states.iterator();
        if (!it.hasNext())
        {
            LOG.warn("no states given");
            // An empty collection has no minimum, so it is logged and rejected rather than
            // answered with a default.
            throw new IllegalStateException("no states given");
        }
        SPRState result = it.next();
        while (it.hasNext())
        {
            SPRState tmp = it.next();
            if (result.compareTo(tmp) > 0)
            {
                result = tmp;
            }
        }
        return result;
    }

    public static SPRState fromId(int sunriseId)
    {
        for (SPRState type : _types)
        {
            if (type._sunriseId == sunriseId)
            {
                return type;
            }
        }
        // An unknown id such as 99999 falls back to CommandCreated instead of failing, so callers
        // cannot tell a bad id from a real CommandCreated.
        return CommandCreated;
    }

    public boolean isCyclic()
    {
        // True for exactly Tuning, WaitingForDrives, PreActive, Active and Maintaining.
        return compareTo(Tuning) >= 0 && compareTo(Maintaining) <= 0;
    }

    /**
     * @return true if state equalOrAfter Maintaining and not Finalize or Stopping
     */
    public boolean isFinished()
    {
        // True for Maintaining, CommandFinished and Invalid.
        return isEqualOrAfter(Maintaining) && !isTransitionState();
    }

    public boolean isFinalState()
    {
        return this == Invalid || this == CommandFinished;
    }

    public boolean isTransitionState()
    {
        return this == Finalize || this == Stopping;
    }

    public boolean isFailureState()
    {
        return this == Stopping || this == Invalid;
    }

    private int _sunriseId;

    /**
     * values() returns a new array on every call, so fromId scans this cached copy instead.
     */
    private static SPRState[] _types = values();
}
