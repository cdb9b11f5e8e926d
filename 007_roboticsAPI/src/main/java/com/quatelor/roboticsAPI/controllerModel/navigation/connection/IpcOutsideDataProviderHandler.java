/*
 * Turns each IPC data-provider message into up to two navigation messages, a laser scanner
 * snapshot and a trajectory plan, and passes them to one INavigationMessageHandler. The IPC
 * callback only builds the objects; a private single-thread executor then calls the handler one
 * message at a time, in queue order, off the calling thread.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotSystem;
import com.quatelor.roboticsAPI.navigation.NavigationLaserScannerSnapshot;
import com.quatelor.roboticsAPI.navigation.NavigationTrajectoyPlan;

import ipc.java.IPC;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IpcOutsideDataProviderHandler implements INavigationIpcHandler {

	private static final Logger LOG = CommonUtil
			.getLogger(MobileRobotSystem.class);

	private final INavigationMessageHandler _handler;

	private final ExecutorService _msgWorker = Executors
			.newSingleThreadExecutor();

	/**
	 * Constructor:
	 * 
	 * @param handler
	 */
	IpcOutsideDataProviderHandler(final INavigationMessageHandler handler) {
		_handler = handler;
	};

	@Override
	public void handle(IPC.MSG_INSTANCE msgInstance, Object callData) {
		// A null payload is logged at FINE level and dropped.
		if (callData == null) {
			LOG.log(Level.FINE,
					"IPC message is NULL!");
			return;
		}

		final IpcMessages.kuka_outside_data_provider_message msg = (IpcMessages.kuka_outside_data_provider_message) callData;

		// wrap ipc laser snapshot data into a navigation laser snapshot object and notify
		// about the new laser snapshot data object
		if(msg.numLaserDataSets != 0)
		{
			final NavigationLaserScannerSnapshot laserDataMsg = new NavigationLaserScannerSnapshot(msg);
			// Both counts are checked separately, so one message can yield both objects, with the
			// snapshot queued and delivered first.
			handleMsg(laserDataMsg);
		}

		// wrap trajectory plan message object and notify about the new trajectory plan object
		if(msg.numTrajectoryData != 0)
		{
			final NavigationTrajectoyPlan trajPlan = new NavigationTrajectoyPlan(msg);
			handleMsg(trajPlan);
		}
	}

	private void handleMsg(final NavigationMessage message) {
		_msgWorker.execute(new Runnable() {

			@Override
			public void run() {
				_handler.handleNavigationMessage(message);
			}
		});

	}

	@Override
	public void onDispose() {
		// shutdownNow drops queued messages and interrupts a running one; later submissions are
		// rejected.
		_msgWorker.shutdownNow();
	}
}
