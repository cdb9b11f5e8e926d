package com.quatelor.roboticsAPI.controllerModel.recovery;

/**
 * Base interface for different recovery strategies.
 * 
 * 
 * @see IPTPRecoveryStrategy
 * @see IExecutableRecoveryStrategy
 */
public interface IRecoveryStrategy
{
}
