package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationActionMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationCommandType;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMotionMessage;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;

/**
 * A wrapper class to save a container (representation of a job, from
 * (Robotics/Sunrise)->Navigation)
 */
public class NavigationJob {

	/**
	 * The job type of the current job.
	 */
	private final NavigationCommandType _jobType;
	/**
	 * The ID of the current job.
	 */
	private final Integer _currentJobID;
	/**
	 * The status of the current job.
	 */
	private ExecutionState _currentJobStatus;
	/**
	 * The position of the job.
	 */
	private final NavigationPose _p;
	/**
	 * The current job state as string.
	 */
	private String _jobStateData;
	/**
	 * The ID of the job target (trajectory or location), or -1.
	 */
	private final Integer _id;
	/**
	 * The time at the state change.
	 */
	private long _timeAtStateChange;

	/**
	 * Creates a new NavigationJob with some job state information.
	 * 
	 * @param receivedJob
	 *            Navigation job message
	 */
	public NavigationJob(final IpcMessages.OutgoingJobContainer receivedJob) {
		this._jobType = NavigationCommandType.fromId(receivedJob.jobType);
		this._currentJobID = receivedJob.currentJobID;
		this._currentJobStatus = ExecutionState.fromId(receivedJob.currentJobStatus);
		this._p = new NavigationPose(Double.valueOf(receivedJob.x), Double.valueOf(receivedJob.y),
				Double.valueOf(receivedJob.theta));
		this._jobStateData = receivedJob.jobStateData;
		this._id = receivedJob.id;
		this._timeAtStateChange = System.currentTimeMillis();
	}

	/**
	 * Default constructor creating a job with default values.
	 */
	public NavigationJob() {
		this._jobType = NavigationCommandType.UNDEF;
		this._currentJobID = -1;
		this._currentJobStatus = ExecutionState.Invalid;
		this._p = new NavigationPose();
		this._jobStateData = "none";
		this._id = -1;
		this._timeAtStateChange = System.currentTimeMillis();
	}

	/**
	 * Creates a new NavigationJob with some job state information and an id.
	 * 
	 * @param state
	 *            Current job status.
	 * @param jobID
	 *            ID of the new job.
	 */
	public NavigationJob(final ExecutionState state, final Integer jobID) {
		this._jobType = NavigationCommandType.UNDEF;
		this._currentJobID = jobID;
		this._currentJobStatus = state;
		this._p = new NavigationPose();
		this._jobStateData = "none";
		this._id = -1;
		this._timeAtStateChange = System.currentTimeMillis();
	}

	/**
	 * Creates a new NavigationJob with a navigation motion message.
	 * 
	 * @param cmdMsg
	 *            Message containing the nav commands.
	 */
	public NavigationJob(final NavigationMotionMessage cmdMsg) {

		this._jobType = cmdMsg.getCommandType();
		this._currentJobID = cmdMsg.getCommandId();
		this._currentJobStatus = ExecutionState.Invalid;
		this._p = cmdMsg.getEndPose();

		this._jobStateData = "none";

		if (cmdMsg.getCommandType() == NavigationCommandType.FOLLOW_TRAJECTORY) {
			_id = cmdMsg.getVirtualTrajectoryID();
		} else if (cmdMsg.getCommandType() == NavigationCommandType.MOVE_TO_LOCATION) {
			_id = cmdMsg.getEndLocationID();
		} else {
			_id = -1;
		}

		this._timeAtStateChange = System.currentTimeMillis();
	}

	/**
	 * Creates a new NavigationJob with a action message.
	 * 
	 * @param cmdMsg
	 *            Message containing a action command.
	 */
	public NavigationJob(final NavigationActionMessage cmdMsg) {

		this._jobType = cmdMsg.getCommandType();
		this._currentJobID = cmdMsg.getCommandId();
		this._currentJobStatus = ExecutionState.Invalid;
		this._p = new NavigationPose();
		this._jobStateData = "none";

		this._id = -1;

		this._timeAtStateChange = System.currentTimeMillis();
	}

	/**
	 * Returns the job type, refer to Navigation interface for all job types
	 * 
	 * @return The type of the current navigation job.
	 */
	public NavigationCommandType getJobType() {
		return _jobType;
	}

	/**
	 * Returns the id of the current navigation job.
	 * 
	 * @return The id of the current navigation job.
	 */
	public Integer getCurrentJobID() {
		return _currentJobID;
	}

	/**
	 * Returns the state of the current navigation job.
	 * 
	 * @return The state of the current navigation job.
	 */
	public ExecutionState getCurrentJobStatus() {
		return _currentJobStatus;
	}

	/**
	 * Sets the state of the current navigation job.
	 * 
	 * @param newStatus
	 *            Current status of the job.
	 */
	public void setCurrentJobStatus(final ExecutionState newStatus) {
		// we change state -> set the new time (if state was changed)
		if (!this._currentJobStatus.equals(newStatus)) {
			this._timeAtStateChange = System.currentTimeMillis();
		}
		this._currentJobStatus = newStatus;
	}

	/**
	 * Returns the pose of the current navigation job.
	 * 
	 * @return Current pose of the job.
	 */
	public NavigationPose getP() {
		return _p;
	}

	/**
	 * Returns the target id of the navigation job (trajectory or location id).
	 * 
	 * @return The target id of the navigation job, or -1 if there is none.
	 */
	public Integer getId() {
		return _id;
	}

	/**
	 * Returns the job state data of the job.
	 * 
	 * @return The job state data as a string.
	 */
	public String getJobStateData() {
		return _jobStateData;
	}

	/**
	 * Sets the job state data of the job.
	 * 
	 * @param jobStateData
	 *            Current job state data.
	 */
	public void setJobStateData(final String jobStateData) {
		this._jobStateData = jobStateData;
	}

	/**
	 * Returns the time since the last state change of the job.
	 * 
	 * @return Current time since last state change.
	 */
	public long getTimeSinceLastStateChange() {
		return (System.currentTimeMillis() - this._timeAtStateChange);
	}

}
