package com.quatelor.roboticsAPI.geometricModel;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Name generator for unique object names in the scene graph
 * 
 */
public final class SceneGraphObjectNameGenerator
{
    private static final SceneGraphObjectNameGenerator Instance   = new SceneGraphObjectNameGenerator();

    private static AtomicLong                          _sequence  = new AtomicLong();

    private static final String                        SEPARATOR = "_";

    private SceneGraphObjectNameGenerator()
    {
    }

    /**
     * Gets the instance.
     * 
     * @return the instance of this generator
     */
    public static SceneGraphObjectNameGenerator getInstance()
    {
        return Instance;
    }

    /**
     * Generates a new unique name based on a prefix string
     * 
     * @param prefix
     *            prefix for unique name
     * @return unique name
     */
    public String getUniqueName(String prefix)
    {
        return prefix.concat(SEPARATOR) + getNextSequenceNumber();
    }

    private long getNextSequenceNumber()
    {
        return _sequence.incrementAndGet();
    }

    /**
     * (Re-)sets the underlying sequence counter to 0 (or first number)
     */
    public void resetSequence()
    {
        _sequence.set(0);
    }
}
