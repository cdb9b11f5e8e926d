/*
 * Adapts a StatePortData to java.util.logging by deriving the record's level from the port state
 * and carrying the data itself for log handlers to read.
 */
package com.quatelor.roboticsAPI.controllerModel;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Wrapper extending a LogRecord in order to provide a mapping of the StatePortState to a compatible level and providing
 * the actual StatePortData
 * 
 * @see StatePortState and {@link StatePortData} classes.
 */
public class StatePortLogRecord extends LogRecord
{
    private static final long serialVersionUID = 1867403561862667719L;
    private StatePortData _portData;


    public StatePortLogRecord(StatePortData statePortData)
    {
        // The record's message is empty. Null port data gives INFO; otherwise Error maps to
        // SEVERE, Warning to WARNING, and Unknown or OK to INFO.
        super(statePortData != null ? convertToLogLevel(statePortData.getPortState()) : Level.INFO, ""); //$NON-NLS-1$
        this._portData = statePortData;
    }

    private static Level convertToLogLevel(StatePortState state)
    {
        switch (state)
        {
        case Error:
            return Level.SEVERE;
        case Warning:
            return Level.WARNING;
        case Unknown:
        case OK:
        default:
            return Level.INFO;
        }
    }

    /**
     * @return the actual state port data
     */
    public StatePortData getStatePortData()
    {
        return _portData;
    }

}
