package com.quatelor.roboticsAPI.commandModel;

/**
 * Marks an {@link IAction} instance as runtime data provider.
 * <p>
 * Instances of the <tt>TRuntimeType</tt> type are accessible by the {@link Instruction#getRuntimeData()} method.
 *
 */
public interface IRuntimeDataProvider<TRuntimeType extends ICommandRuntimeData>
{
    /**
     * Creates a new {@link ICommandRuntimeData}
     *
     * @return returns a new runtime data object.
     */
    TRuntimeType createRuntimeData();
}
