package com.quatelor.roboticsAPI.executionModel;

import com.quatelor.common.concurrent.IWaitToken;
import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.conditionModel.ICondition;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This interface offers an easier way to access possible states and capabilities of any type of command. Depending on the type
 * of the concrete sub-class by dynamic type checking, capabilities can be queried and reused.
 * <p>
 * Most interesting methods for users of {@link IExecutionContainer} are <code>cancel(),await(),isFinished(),hasError(),
 * getErrorMessage()</code><br>
 * These return the result of the command container.
 */
public interface IExecutionContainer extends IWaitToken
{

    /**
     * 
     * Cancels the execution of the command associated to this IExecutionContainer. Calling cancel() stops immediately the motion
     * to be executed. The returned result for this command is of type ExecutionState: CANCELLED.<br>
     * <br>
     * <u>Caution:</u> Cancelling an IMotionContainer is performed by sending a group stop event. This can have effects on
     * subsequently called Motions.
     * 
     * <u>Note:</u> Cancelling affects only the corresponding container. Binding the same command to another IMotionContainer and
     * executing it, will perform as usual.
     * 
     */
    void cancel();

    /**
     * blocks the calling thread until the associated IExecutionContainer is finished <br>
     * (motion reaches target position, cancel() has been called, ...) and throws an exception if applicable.
     */
    @Override
    void await();

    /**
     * Blocks the calling thread until timout is reached of the containers finished execution
     * 
     * @param timeout
     *            Time to wait for the completion of this {@link IExecutionContainer}
     * @param unit
     *            timeunit describing the time
     * @throws TimeoutException
     *             thrown if IWaitToken is not available until timeout is reached
     */
    void await(long timeout, TimeUnit unit) throws TimeoutException;

    /**
     * Validates the associated IExecutionContainer and throws an exception in case of an error (e.g. cancellation, external stop,
     * etc.)
     */
    void validate();

    /**
     * Returns a value indicating whether the associated IExecutionContainer is already finished or not.
     * 
     * @return The finished status of the IExecutionContainer.
     */
    boolean isFinished();

    /**
     * Returns a value indicating whether an error occurred during the associated IExecutionContainer execution.
     * 
     * @return The error status of the IExecutionContainer.
     */
    boolean hasError();

    /**
     * If isError is true, then this provides a combined errorMessage, where each string corresponds to a particular error, as
     * provided by the associated ErrorMessage context.
     * 
     * @return The error message of the last exception with hasError() returns true.
     */
    String getErrorMessage();

    /**
     * 
     * @param condition
     *            Condition that has fired.
     * @return Returns if defined Condition has fired
     */
    boolean hasFired(ICondition condition);

    /**
     * Provides additional information about fired break Condition(s).
     * 
     * @return IFiredConditionInfo Additional information about condition that has fired.
     */
    IFiredConditionInfo getFiredBreakConditionInfo();



    /**
     * Gets the runtime data stored in the associated controller command
     * 
     * @return Instance contains runtime data, if <code>null</code> no runtime data was set.
     */
    ICommandRuntimeData getRuntimeData();

}
