package com.quatelor.roboticsAPI.commandModel;

/**
 * A default implementation of the {@link ICommandRuntimeData} interface
 *
 */
public class DefaultCommandRuntimeData extends AbstractCommandRuntimeData implements ICommandRuntimeData
{
}
