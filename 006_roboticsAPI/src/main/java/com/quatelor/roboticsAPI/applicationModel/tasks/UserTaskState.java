/*
 * Lists the lifecycle states of a task and groups them through predicates that are checked before
 * a task is started or stopped. The predicates are not complements of each other: SETTING_UP
 * counts as neither active nor inactive, and STOPPING and ERROR_STOPPING are active but not
 * stoppable.
 */
package com.quatelor.roboticsAPI.applicationModel.tasks;

/**
 * Represents the current state of a RoboticsAPITask
 */
public enum UserTaskState
{
    IDLE,
    RUNNING,
    ERROR,
    UNDEPLOYED,
    STARTING,
    STOPPING,
    ERROR_STOPPING,
    SETTING_UP;

    /**
     * Gets whether the task is in an active state, which means, that it is either running or currently starting or
     * stopping
     *
     * @return Whether the task is in an active state
     */
    public boolean isActive()
    {
        // True for RUNNING, STARTING, STOPPING and ERROR_STOPPING; SETTING_UP is excluded here,
        // yet it is also missing from isInactive.
        return this != IDLE && this != SETTING_UP && this != ERROR && this != UNDEPLOYED;
    }

    /**
     * Gets whether this state represents an inactive task state, which means that the task is idle, in error or
     * undeployed
     *
     * @return Whether this state represents an inactive task state
     */
    public boolean isInactive()
    {
        return this == IDLE || this == ERROR || this == UNDEPLOYED;
    }

    /**
     * Gets whether this state represents a startable state
     *
     * @return Whether this state represents a startable state
     */
    public boolean isStartable()
    {
        // Only IDLE and ERROR can be started; UNDEPLOYED is inactive but not startable.
        return this == IDLE || this == ERROR;
    }

    /**
     * Gets whether this state represents a stoppable state
     *
     * @return Whether this state represents a stoppable state
     */
    public boolean isStoppable()
    {
        // True only for RUNNING, STARTING and SETTING_UP, so a state that is already stopping is
        // not reported as stoppable.
        return this != IDLE && this != ERROR && this != UNDEPLOYED && this != STOPPING && this != ERROR_STOPPING;
    }

}
