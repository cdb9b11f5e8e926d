/*
 * Names the two IO directions and parses them from text regardless of case.
 */
package com.quatelor.roboticsAPI.ioModel;

import org.slf4j.LoggerFactory;

public enum IODirection
{
    OUTPUT, INPUT;

    /**
     * Parses the direction from its name, ignoring case.
     */
    public static IODirection valueOfIgnoreCase(String value)
    {
        // For example, "input" gives INPUT. Any other text is logged as a warning and then
        // rejected, and null throws NullPointerException here.
        if (value.equalsIgnoreCase(INPUT.name()))
        {
            return INPUT;
        }
        if (value.equalsIgnoreCase(OUTPUT.name()))
        {
            return OUTPUT;
        }
        LoggerFactory.getLogger(IODirection.class).warn("Unable to parse value " + value + " into an IODirection.");
        throw new IllegalArgumentException("Unable to parse value " + value + " into an IODirection.");
    }
}
