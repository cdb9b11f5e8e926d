package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationJob;

import java.util.Map;

public class NavigationJobStateMessage extends NavigationMessage {
	/**
	 * Number of outstanding jobs
	 */
	private int jobQueueSize;
	/**
	 * Current job for which this status message is valid.
	 */
	private Map<Integer, NavigationJob> currentJobIDWithStatus;

	/**
	 * @return The number of outstanding jobs
	 */
	public int getJobQueueSize() {
		return jobQueueSize;
	}

	/**
	 * Set the number of outstanding jobs
	 * 
	 * @param jobQueueSizeNew
	 */
	public void setJobQueueSize(final int jobQueueSizeNew) {
		jobQueueSize = jobQueueSizeNew;
	}

	/**
	 * Get the current job status of each job currently executed/in the queue of
	 * the robot.
	 * 
	 * @return A map holding all relevant job status information.
	 */
	public Map<Integer, NavigationJob> getCurrentJobStatusMap() {
		return currentJobIDWithStatus;
	}

	/**
	 * Set the current job status map
	 * 
	 * @param currentJobIDWithStatusNew 
	 */
	public void setCurrentJobStatusMap(
			final Map<Integer, NavigationJob> currentJobIDWithStatusNew) {
		currentJobIDWithStatus = currentJobIDWithStatusNew;
	}
}
