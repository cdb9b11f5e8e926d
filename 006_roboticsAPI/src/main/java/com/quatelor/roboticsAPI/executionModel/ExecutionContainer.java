/*
 * Tracks the lifecycle of one controller command: it holds the current ExecutionState, wakes
 * waiting threads once a finished or awaiting-recovery state is reached, releases the command's
 * resources on that first transition, and reports each change to listeners asynchronously.
 * Subclasses drive it through setState, setErrorMessage, appendErrorMessage and
 * setFiredStopCondition. Callers block in await, which then runs validate to turn an error state
 * into an exception. The error message lives in an atomic reference so that concurrent writers do
 * not overwrite each other's text.
 */
package com.quatelor.roboticsAPI.executionModel;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.concurrent.ConcurrentUtil;
import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.conditionModel.ICondition;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExecutionContainer implements ICommandContainer
{

    private static final Logger LOG = LoggerFactory.getLogger(ExecutionContainer.class);

    /**
     * Null when the constructor received no executor; state changes are then not broadcast.
     */
    private final EventProvider<IContainerStateListener> _eventWorker;
    /**
     * Opened by the first transition into a finished or awaiting-recovery state; later countDown
     * calls have no effect, so await returns immediately from then on.
     */
    private final CountDownLatch _finishedBlocker = new CountDownLatch(1);
    private final IControllerCommand _originalCommand;

    /**
     * Volatile so that unsynchronized readers such as isFinished, cancel and validate see the
     * value last written under the lock in setState.
     */
    private volatile ExecutionState _state = ExecutionState.Created;
    private final AtomicReference<String> _errorMessage = new AtomicReference<String>();

    private IFiredConditionInfo _stopCondition;

    private IParameterSet _defaultParams;
    private ICommandRuntimeData _runtimeData;

    protected final String _containerTypeName;
    
    protected ExecutionContainer(IControllerCommand command, ExecutorService eventWorker, IContainerStateListener stateListener)
    {
        // Both checks run first because cancel and getContext reach the controller through the
        // command.
        if(command == null)
        {
            throw new IllegalArgumentException("command is null");
        }
        
        if(command.getController() == null)
        {
            throw new IllegalArgumentException("command has no controller");
        }
        
        // initialize event provider only if a valid event worker was supplied
        if(eventWorker != null)
        {
            _eventWorker = new EventProvider<>(eventWorker);
        }
        else
        {
            _eventWorker = null;
        }
        
        if(stateListener != null && _eventWorker != null)
        {
            _eventWorker.addListener(stateListener);
        }
        
        _originalCommand = command;
        // Read once here, so getRuntimeData keeps returning this object even if the command later
        // holds a different one.
        _runtimeData = _originalCommand.getRuntimeData();

        ExecutionContainerDebugHelper.containerStateChanged(this, _state);
        
        // Computed once; it is the simple name of the concrete subclass, not of
        // ExecutionContainer.
        _containerTypeName = getClass().getSimpleName();
    }

    /**
     * Synchronized so that the transition, the resource release and the latch release happen as
     * one step; setting the current state again does nothing.
     */
    protected synchronized void setState(final ExecutionState state)
    {
        if(!_state.equals(state))
        {
            // Captured before the assignment so that resources are released only on the first
            // entry into a finished or awaiting-recovery state; for example,
            // FinishedAwaitingRecoveryInfo followed by Finished releases them once.
            final boolean wasFinishedOrAwaitingRecovery = _state.isFinishedOrAwaitingRecovery();
            
            LOG.debug("State change ({} --> {}) of {}.", new Object[] { _state.toString(), state.toString(), toString() });

            _state = state;

            if(state.isFinishedOrAwaitingRecovery())
            {
                if(!wasFinishedOrAwaitingRecovery)
                {
                    _originalCommand.releaseResources(this);
                }
                
                // Repeating this on later transitions is harmless, because the count is already
                // zero after the first one.
                _finishedBlocker.countDown();
            }
            
            if (_eventWorker != null)
            {
            // Listeners run on the event executor with the state captured by this call, so they
            // may be notified after further state changes have already happened.
            _eventWorker.callListenersAsync(new IEventCaller<IContainerStateListener>()
            {
                
                @Override
                public void callFor(IContainerStateListener listener)
                {
                    listener.onStateChanged(ExecutionContainer.this, state);
                }
            });
            }
            ExecutionContainerDebugHelper.containerStateChanged(this, _state);
        }
    }

    @Override
    public void cancel()
    {
        // Only unfinished containers are forwarded to the controller's execution service;
        // FinishedAwaitingRecoveryInfo and Recovering count as unfinished here, so they can still
        // be cancelled.
        if(!_state.isFinished())
        {
            _originalCommand.getController().getExecutionService().cancel(this);
        }
    }

    @Override
    public void await()
    {
        try
        {
            _finishedBlocker.await();
        }
        catch(InterruptedException e)
        {
            ThreadInterruptedException.interruptAndThrow(e);
        }

        // Runs only after the latch opened, so the state it checks is a finished or
        // awaiting-recovery one.
        validate();
    }

    @Override
    public void await(long timeout, TimeUnit unit) throws TimeoutException
    {
        try
        {
            // A false result means the latch stayed closed for the whole timeout; validate is then
            // skipped because the exception leaves the method.
            if(!_finishedBlocker.await(timeout, unit))
            {
                throw new TimeoutException();
            }
        }
        catch(InterruptedException e)
        {
            ThreadInterruptedException.interruptAndThrow(e);
        }

        validate();
    }

    @Override
    public void validate()
    {
        // validate all container specific errors
        final String message = _errorMessage.get();
        ExecutionException ex = null;
        // Only ApplicationExit, Invalid and ExternalStop produce an exception; Cancelled,
        // Finished, FinishedAwaitingRecoveryInfo and all unfinished states pass silently, so
        // validate can be called at any time.
        switch(_state)
        {
        case ApplicationExit:
            ex = new ApplicationExitException(this, message);
            break;
        case Invalid:
            ex = new CommandInvalidException(this, message);
            break;
        case ExternalStop:
            ex = new ExternalStopException(this, message);
            break;
        default:
            break;
        }

        if(ex != null)
        {
            // Passing true makes the helper throw, so the exception always reaches the caller.
            ExecutionContainerDebugHelper.throwContainerException(this, ex, true);
        }
    }

    /**
     * Throws an {@link ExecutionException} through {@link ExecutionContainerDebugHelper}. The exception is always thrown.
     * 
     * @param executionContainer
     *            impacted {@link ExecutionContainer}
     * @param ex
     *            the {@link ExecutionException} to be thrown
     * @param throwException
     *            ignored
     */
    protected void throwContainerException(ExecutionContainer executionContainer, final ExecutionException ex, boolean throwException)
    {
        ExecutionContainerDebugHelper.throwContainerException(executionContainer, ex, true);
    }

    public RoboticsAPIContext getContext()
    {
        return _originalCommand.getController().getContext();
    }

    @Override
    public boolean isFinished()
    {
        return _state.isFinished();
    }

    @Override
    public boolean hasError()
    {
        return _state.isError();
    }

    @Override
    public synchronized ExecutionState getState()
    {
        return _state;
    }

    public void addStateListener(IContainerStateListener stateListener)
    {
        if(_eventWorker != null)
        {
            _eventWorker.addListener(stateListener);
        }
    }
    
    public void removeStateListener(IContainerStateListener stateListener)
    {
        if(_eventWorker != null)
        {
            _eventWorker.removeListener(stateListener);
        }
    }

    
    @Override
    public IControllerCommand getCommand()
    {
        return _originalCommand;
    }

    protected void setErrorMessage(String errorMessage)
    {
        // Only the first message is kept; later calls are ignored while a message is already set.
        _errorMessage.compareAndSet(null, errorMessage);
    }

    protected void appendErrorMessage(String additionalMessage)
    {
        if(additionalMessage == null)
        {
            //return if nothing to append
            return;
        }
        
        String currentMessage = _errorMessage.get();
        String newMessage = (currentMessage == null) ? additionalMessage : currentMessage + " Additional error info: " + additionalMessage;
        // Retries with a freshly read message until ConcurrentUtil.isEqualAndSet succeeds; each
        // retry joins the texts, so "A" combined with "B" becomes "A Additional error info: B".
        while(!ConcurrentUtil.isEqualAndSet(_errorMessage, currentMessage, newMessage))
        {
            currentMessage = _errorMessage.get();
            newMessage = currentMessage + " Additional error info: " + additionalMessage;
        }
    }

    @Override
    public String getErrorMessage()
    {
        return _errorMessage.get();
    }

    protected void setFiredStopCondition(IFiredConditionInfo stopCondition)
    {
        _stopCondition = stopCondition;
    }

    @Override
    public boolean hasFired(ICondition condition)
    {
        // Compares by identity, so only the same condition instance counts; returns false when no
        // stop condition was recorded.
        return (getFiredBreakConditionInfo() != null && getFiredBreakConditionInfo().getFiredCondition() == condition);
    }

    @Override
    public IFiredConditionInfo getFiredBreakConditionInfo()
    {
        return _stopCondition;
    }

    public void acquireResources()
    {
        try
        {
            _originalCommand.acquireResources(this);
        }
        catch(InterruptedException e)
        {
            // The interrupt flag is restored first so that callers further up still see the
            // interruption; the failure is then reported as the command not having started.
            Thread.currentThread().interrupt();
            throw new CommandNotStartedException(this, "Interrupted while waiting for command resources.", e);
        }
    }

    public IParameterSet getDefaultParams()
    {
        return _defaultParams;
    }

    public void setDefaultParams(IParameterSet defaultParams)
    {
        this._defaultParams = defaultParams;
    }

    @Override
    public ICommandRuntimeData getRuntimeData()
    {
        return _runtimeData;
    }

    @Override
    public String toString()
    {
        return _containerTypeName + "-" + Integer.toHexString(hashCode()) + " for command: " + getCommand();
    }
}
