/*
 * Converts each IPC job status message into a NavigationJobStateMessage holding robot ID, queue
 * size, a per-job status map and timestamps, then passes it to one INavigationMessageHandler on a
 * private single-thread executor, so handler calls run one at a time in arrival order.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.NavigationJob;

import ipc.java.IPC;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IpcOutsideJobStatusHandler implements INavigationIpcHandler {

	private final INavigationMessageHandler _handler;

	private final ExecutorService _msgWorker = Executors
			.newSingleThreadExecutor();

	/**
	 * Constructor:
	 * 
	 * @param handler
	 */
	IpcOutsideJobStatusHandler(final INavigationMessageHandler handler) {
		_handler = handler;
	};

	@Override
	public void handle(IPC.MSG_INSTANCE msgInstance, Object callData) {
		if (callData == null) {
			// A null payload is thrown back to the caller as an error, not logged and dropped.
			throw new IllegalArgumentException(
					"[IPCOutsideJobStatusHandler] callData is null!");
		}

		final IpcMessages.kuka_outside_job_status_message msg = (IpcMessages.kuka_outside_job_status_message) callData;

		// wrap ipc job state message and notify about the new job state message
		// object
		final NavigationJobStateMessage jobStateMsg = new NavigationJobStateMessage();

		jobStateMsg.setRobotID(msg.robotID);
		jobStateMsg.setJobQueueSize(msg.jobQueueSize);

		final Map<Integer, NavigationJob> jobStatusMap = new HashMap<Integer, NavigationJob>();
		for (IpcMessages.OutgoingJobContainer job : msg.jobs) {
			// Keyed by currentJobID, so two entries with the same ID leave only the last one; an
			// empty jobs array gives an empty map.
			jobStatusMap.put(job.currentJobID, new NavigationJob(job));
		}
		jobStateMsg.setCurrentJobStatusMap(jobStatusMap);

		jobStateMsg.setTimestampHost(msg.timestamp);
		jobStateMsg.setHost(msg.host);
		// Receive time is stamped when the callback runs, before the handler is queued.
		jobStateMsg.setTimestampReceive(NavigationCommon.gettimeofday());

		handleMsg(jobStateMsg);
	}

	private void handleMsg(final NavigationJobStateMessage jobStateMsg) {
		_msgWorker.execute(new Runnable() {

			@Override
			public void run() {
				_handler.handleNavigationMessage(jobStateMsg);
			}
		});
	}

	public void onDispose() {
		_msgWorker.shutdownNow();
	}
}
