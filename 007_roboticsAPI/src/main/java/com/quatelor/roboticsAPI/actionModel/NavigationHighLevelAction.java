/*
 * Base for actions that run a skill on a thread of their own. execute reports the subclass's
 * initial job state, then starts a SkillRunner that calls the subclass's implementation with the
 * instruction's id. Running instructions are kept in a concurrent map keyed by runner, and each
 * runner removes itself when its work ends, while cancel and updateJobState find entries by
 * instruction id. Exclusive actions first cancel the running instruction and wait up to one second
 * for the map to empty. The handler passed to the latest execute is stored and used for every
 * later state update.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.commandModel.Action;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionStateHandler;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.navigation.NavigationJob;
import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * provides execution handling for all Actions that are removed from robot side parts of the API and running from
 * robots side as HighLevelActions
 * the base handling for starting, updating states and stopping the HighLevelActions is done here.
 */
public abstract class NavigationHighLevelAction<T extends NavigationHighLevelAction<T>> extends Action<T> implements IHighLevelAction {
	
	private static final Logger LOG = LoggerFactory.getLogger(NavigationHighLevelAction.class);
	private Map<SkillRunner, MobileActionInstruction> _executorList;
	private INavigationExecutionStateHandler _executionServiceInterface;
		
	public NavigationHighLevelAction()
	{
		this._executorList = new ConcurrentHashMap<SkillRunner, MobileActionInstruction>();
		this._executionServiceInterface = null;
	}
	
	/**
	 * Parses raw result text with NavStringToParamBuilder; subclasses check the action type in the
	 * returned set.
	 */
	protected static NavStringToParamSet getParams(String resultString)
	{
		NavStringToParamBuilder paramsB = new NavStringToParamBuilder();
		paramsB.setParamString(resultString);		
		return (NavStringToParamSet) paramsB.build();
	}
	
	@Override
	public String getName() {		
		return getHighLevelAction().toString();
	}
	
	@Override
	public final void execute(INavigationExecutionStateHandler executionServiceInterface, MobileActionInstruction instruction) {
				
		if (executionServiceInterface == null)
		{
			throw new IllegalArgumentException("executionService is null!");
		}
		
		_executionServiceInterface = executionServiceInterface;
		
		// Only one entry is expected here, so the first one found is taken as the running job; it
		// is cancelled through the handler by its container, and the wait below relies on the
		// runner's finally block emptying the map.
		if (this.isExclusiveAction())
		{
			ICommandContainer cancelCont = null;
			
			synchronized (this._executorList)
			{
				if (this._executorList.size() != 0)
				{
					LOG.info("replacing old exclusive skill");
					Map.Entry<SkillRunner, MobileActionInstruction>  entry = this._executorList.entrySet().iterator().next();	//get the one and only execution job running
					cancelCont = entry.getValue().getContainer();					
				}			
			}
			
			if (cancelCont != null)
				this._executionServiceInterface.cancel(cancelCont);			
			
			// Polls every 100 ms for up to 1000 ms, so a runner that never finishes is checked
			// about ten times before the new skill is dropped.
			long waitEndTime = System.currentTimeMillis() + 1000;
			
			while (waitEndTime > System.currentTimeMillis() && this._executorList.size() != 0)
			{				
					ThreadUtil.milliSleep(100);
			}
			
			if (this._executorList.size() != 0)	//still not done --> do nothing, the user has to wait for the current skill to finish
			{
				LOG.info("Waiting for old skill has timedout! --> new skill will not start");
				return;
			}
		}
		
		// The runner is put in the map before start so that its finally block always finds and
		// removes it, even if the skill returns at once.
		_executionServiceInterface.handleJobStateData(instruction, this.getInitialJobStateData());	        
		SkillRunner runner = new SkillRunner(instruction);				
		Thread executer = new Thread(runner);
		this._executorList.put(runner, instruction);	
		executer.start();	
	}

	@Override
	public void cancel(MobileActionInstruction instruction) 
	{
		/*
		 * search in the list for the runner of this instruction and cancel its action
		 */
		for (Map.Entry<SkillRunner, MobileActionInstruction> entry : this._executorList.entrySet())
		{
			// Matches by instruction id; only the first matching runner is stopped, and an unknown
			// id does nothing.
			if (entry.getValue().getId().equals(instruction.getId()))
			{
				entry.getKey().stopThread();
				return;
			}				
		}
	}
	
	protected void updateJobState(Integer commandId, NavigationJob jobStateData)
	{				

		for (MobileActionInstruction instruction : this._executorList.values())
		{				
			if (instruction.getId().equals(commandId))
			{						
				// Uses the handler stored by the most recent execute; an id with no running entry
				// only logs a warning.
				this._executionServiceInterface.handleJobStateData(instruction, jobStateData);					
				return;
			}
		}
		
		LOG.warn("Tried to update state, but no high level instruction with command id " + commandId + " was found!");
	}
	
	abstract NavigationJob getInitialJobStateData();
	
	protected abstract IMobileRobotAction getHighLevelAction();
	
	protected abstract IHighLevelActionImplementation getHighLevelActionImplementation();
	
	public abstract Boolean isExclusiveAction();
	
	
	
	/**
	 * Used as a map key without an equals override, so each runner is its own entry even when two
	 * share a command id.
	 */
	private class SkillRunner implements Runnable
	{
		private Integer _commandId;
		private IHighLevelActionImplementation _action;
		
		public SkillRunner(MobileActionInstruction instruction)
		{
			this._action = null;
			this._commandId = instruction.getId();
			// The implementation is fetched from the subclass in the caller's thread, before the
			// runner's thread starts.
			this._action = getHighLevelActionImplementation();
		}
		
		@Override
		public void run()
		{		
			try
			{
				this._action.doHighLevelAction(this._commandId);
			}
			finally
			{
				// Removal in finally keeps the map correct even when doHighLevelAction throws, and
				// the exclusive wait in execute polls for exactly this.
				if (NavigationHighLevelAction.this._executorList.remove(this)== null)
					LOG.warn("Thread ended that should not exist!");
			}
		}
		
		public void stopThread()
		{
			// Does not interrupt the thread: it asks the implementation to cancel the command, and
			// the thread ends when doHighLevelAction returns.
			this._action.cancelHighLevelAction(this._commandId);
		}		
	}
}
