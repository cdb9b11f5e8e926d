package com.quatelor.roboticsAPI.executionModel;

/**
 * Execution mode of a motion.
 *
 */
public enum ExecutionMode
{
    /**
     * Motion is start and overall process continues without any regard to the motion result.
     */
    Continuous,

    /**
     * Motion is start and overall process continues only after the motion result is available.
     */
    Step
}
