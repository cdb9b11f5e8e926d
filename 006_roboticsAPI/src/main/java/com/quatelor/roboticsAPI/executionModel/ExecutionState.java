/*
 * Lists the lifecycle states of a command container. Each state records whether it ends execution,
 * whether that end is an error, and a numeric id used to map numbers back to states. Error states
 * are a subset of finished ones. FinishedAwaitingRecoveryInfo is neither, but it still counts as
 * finished-or-awaiting-recovery.
 */
package com.quatelor.roboticsAPI.executionModel;

public enum ExecutionState
{
    /**
     * The command is created but not queued.
     */
    Created(false, false, 0),
    /**
     * The command is queued.
     */
    Queued(false, false, 1),
    /**
     * The command is running.
     */
    Executing(false, false, 2),

    /**
     * Not finished; its id 9 is out of declaration order, so ids must not be treated as ordinals.
     */
    Recovering(false, false, 9),

    /**
     * The command finished took the safe path to finish. It is ready to be re-executed.
     */
    FinishedAwaitingRecoveryInfo(false, false, 3),

    /**
     * The command finished without any error.
     */
    Finished(true, false, 4),
    /**
     * The command has been canceled.
     */
    Cancelled(true, false, 5),

    /**
     * The command finished because of an external stop. It can not be re-executed.
     */
    ExternalStop(true, true, 6),

    /**
     * The command finished because it was killed through an application exit. It can not be re-executed.
     */
    ApplicationExit(true, true, 7),
    /**
     * The command is not valid. Use the corresponding error message to see what happened.
     */
    Invalid(true, true, 8);

    private boolean _finished;
    private boolean _error;
    private int _id;

    private ExecutionState(boolean finished, boolean error, int id)
    {
        _finished = finished;
        _error = error;
        _id = id;
    }

    /**
     * Returns true if and only if the state denotes that the container is finished (no further execution)
     *
     */
    public boolean isFinished()
    {
        return _finished;
    }

    /**
     * Returns true if the {@link ExecutionState} is either a finished state or {@link #FinishedAwaitingRecoveryInfo}.
     * 
     */
    public boolean isFinishedOrAwaitingRecovery()
    {
        // Compares by id; for example, Finished and FinishedAwaitingRecoveryInfo (id 3) give true,
        // while Recovering and Executing give false.
        return isFinished() || getId() == FinishedAwaitingRecoveryInfo.getId();
    }

    /**
     * Returns true if and only if the state denotes that the container has terminated with an error
     */
    public boolean isError()
    {
        return _error;
    }

    public int getId()
    {
        return _id;
    }

    /**
     * Cached because values() returns a new array on every call.
     */
    private static ExecutionState[] _types = ExecutionState.values();

    public static ExecutionState fromId(int commandId)
    {
        for(ExecutionState type : _types)
        {
            if(type._id == commandId)
            {
                return type;
            }
        }

        // Any unknown id, such as 42 or -1, maps to Invalid instead of failing.
        return ExecutionState.Invalid;
    }
}
