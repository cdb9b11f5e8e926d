package com.quatelor.roboticsAPI.commandModel;

/**
 * Generic runtime data object of a controller command.
 *
 */
public interface ICommandRuntimeData
{
}
