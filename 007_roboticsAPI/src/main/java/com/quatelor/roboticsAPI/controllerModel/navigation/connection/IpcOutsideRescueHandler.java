/*
 * Copies each IPC rescue message's robot ID, software and database version fields and position
 * into a NavigationRescueMessage and passes it to one INavigationMessageHandler through a private
 * single-thread executor, so handler calls run one at a time in arrival order, off the calling
 * thread.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.common.CommonUtil;

import ipc.java.IPC;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IpcOutsideRescueHandler implements INavigationIpcHandler {

	private static final Logger LOG = CommonUtil
			.getLogger(IpcOutsideRescueHandler.class);

	private final INavigationMessageHandler _handler;

	private final ExecutorService _msgWorker = Executors
			.newSingleThreadExecutor();

	/**
	 * Constructor:
	 * 
	 * @param handler
	 */
	IpcOutsideRescueHandler(final INavigationMessageHandler handler) {
		_handler = handler;
	};

	@Override
	public void handle(IPC.MSG_INSTANCE msgInstance, Object callData) {
		if (callData == null) {
			// A null payload is logged as a warning and dropped; the handler is not called.
			LOG.log(Level.WARNING, "IPC message is NULL!");
			return;
		}

		final IpcMessages.kuka_outside_rescue_message msg = (IpcMessages.kuka_outside_rescue_message) callData;

		// wrap rescue message and notify about the new rescue message object
		final NavigationRescueMessage rescueMsg = new NavigationRescueMessage();

		rescueMsg.setRobotID(msg.robotID);
		rescueMsg.setMRSEGOVersion(msg.MRS_EGO_Version);
		rescueMsg.setDBConfigVersion(msg.DB_ConfigVersion);
		rescueMsg.setDBEnvironmentVersion(msg.DB_EnvironmentVersion);
		rescueMsg.setDBRuntimeVersion(msg.DB_RuntimeVersion);
		// No timestamps or host are set, so those inherited fields stay null.
		rescueMsg.setPosition(msg.position);
		
		handleMsg(rescueMsg);
	}

	private void handleMsg(final NavigationRescueMessage rescueMsg) {
		_msgWorker.execute(new Runnable() {

			@Override
			public void run() {
				_handler.handleNavigationMessage(rescueMsg);
			}
		});

	}

	@Override
	public void onDispose() {
		// After shutdownNow, queued messages are discarded and any later submission is rejected.
		_msgWorker.shutdownNow();
	}
}
