/*
 * Distinguishes tasks that are started automatically from tasks that are started manually.
 */
package com.quatelor.roboticsAPI.applicationModel.tasks;

public enum RoboticsAPITaskStartType
{
    /**
     * Started automatically.
     */
    AUTOMATIC,

    /**
     * Started manually.
     */
    MANUAL
}
