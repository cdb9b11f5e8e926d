/*
 * Tracks the execution of one navigation command on top of the generic execution container,
 * holding a NavigationJob built from an incoming action or motion message or supplied directly. A
 * NavigationJob update first copies its job state data into the container's runtime result, then
 * applies its status to both the container and the job. Once the container reaches Cancelled it
 * keeps that state, while the job still records every new status. init must run before
 * getTimeSinceLastStateChange, which dereferences the job.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.roboticsAPI.actionModel.ActionContainerResult;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationActionMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationCommandMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationCommandType;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMotionMessage;
import com.quatelor.roboticsAPI.executionModel.ExecutionContainer;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.motionModel.MotionContainerResult;
import com.quatelor.roboticsAPI.navigation.NavigationJob;

import java.util.concurrent.ExecutorService;

public class NavigationExecutionContainer extends ExecutionContainer implements INavigationExecutionContainer
{
    /**
     * Null until one of the init overloads runs; updateState(ExecutionState) skips the job update
     * while it is null.
     */
    private NavigationJob	_jobDescription	= null;

    protected NavigationExecutionContainer(final IControllerCommand command, final ExecutorService eventWorker,
            final IContainerStateListener stateListener)
    {
        super(command, eventWorker, stateListener);
    }

    /**
     * Picks the NavigationJob constructor by the concrete message subtype; any other subtype, and
     * also null (which fails both instanceof checks), ends in IllegalArgumentException.
     */
    protected void init(final NavigationCommandMessage cmdMsg)
    {
        if (cmdMsg instanceof NavigationActionMessage)
        {
            this._jobDescription = new NavigationJob((NavigationActionMessage) cmdMsg);
        }
        else
        {
            if (cmdMsg instanceof NavigationMotionMessage)
            {
                this._jobDescription = new NavigationJob((NavigationMotionMessage) cmdMsg);
            }
            else
            {
                throw new IllegalArgumentException("unexpected NavigationCommandMessage subtype!");
            }
        }
    }

    protected void init(final NavigationJob newState)
    {
        this._jobDescription = newState;
    }

    protected void updateState(final ExecutionState newState)
    {
        // Once the container is Cancelled, later statuses such as a completion do not overwrite
        // it, but the job below still records them.
        if (getState() != ExecutionState.Cancelled)
        {
            setState(newState);
        }
        if (this._jobDescription != null)
        {
            this._jobDescription.setCurrentJobStatus(newState);
        }
    }

    protected void updateState(final NavigationJob newState)
    {
        // The result text is written first, then the status goes through the overload above, so
        // the Cancelled rule also applies to job updates.
        setJobStateData(newState.getJobStateData());
        updateState(newState.getCurrentJobStatus());
    }

    private void setJobStateData(final String jobStateData)
    {
        // Only an Instruction whose action provides runtime data carries a result object; ACTION
        // jobs cast it to ActionContainerResult, every other job type to MotionContainerResult.
        if (getCommand() instanceof Instruction && ((Instruction) getCommand()).getAction() instanceof IRuntimeDataProvider)
        {
            if (this._jobDescription.getJobType() == NavigationCommandType.ACTION)
            {
                ((ActionContainerResult) getRuntimeData()).setResult(jobStateData);
            }
            else
            {
                ((MotionContainerResult) getRuntimeData()).setResult(jobStateData);
            }
        }
    }

    protected void updateErrorMessage(final String errorMessage)
    {
        setErrorMessage(errorMessage);
    }

    public NavigationJob getJobDescription()
    {
        return this._jobDescription;
    }

    /**
     * Delegates to the job, so it needs init to have run first.
     */
    public long getTimeSinceLastStateChange()
    {
        return this._jobDescription.getTimeSinceLastStateChange();
    }
}
