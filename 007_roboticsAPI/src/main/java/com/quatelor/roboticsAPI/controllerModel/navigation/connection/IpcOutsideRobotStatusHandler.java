/*
 * Maps each IPC robot status message onto a NavigationStateMessage, converting integer codes to
 * operation mode, drive state and collision avoidance enums, the pose to a NavigationPose and its
 * covariance to a 3x3 matrix, then stamps receive time and queues it for one
 * INavigationMessageHandler. A private single-thread executor makes handler calls run one at a
 * time in arrival order, off the IPC callback thread; onDispose shuts it down.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.NavigationDriveStateMode;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.RobotCollisionAvoidanceStatus;

import ipc.java.IPC;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IpcOutsideRobotStatusHandler implements INavigationIpcHandler {

	private final INavigationMessageHandler _handler;

	private final ExecutorService _msgWorker = Executors
			.newSingleThreadExecutor();

	/**
	 * Constructor:
	 * 
	 * @param handler
	 */
	IpcOutsideRobotStatusHandler(final INavigationMessageHandler handler) {
		_handler = handler;
	};

	@Override
	public void handle(IPC.MSG_INSTANCE msgInstance, Object callData) {
		final IpcMessages.kuka_outside_robot_status_message msg = (IpcMessages.kuka_outside_robot_status_message) callData;

		// wrap ipc state message and notify about the new state message object
		final NavigationStateMessage stateMsg = new NavigationStateMessage();

		stateMsg.setRobotID(msg.robotID);
		stateMsg.setCommandingMRSID(msg.commandingRAPIID);
		stateMsg.setCommandingMRMSPrio(msg.commandingRAPIPrio);
		stateMsg.setMajorVersion(msg.majorVersion);
		stateMsg.setMinorVersion(msg.minorVersion);
		stateMsg.setOpMode(OperationMode.fromInt(msg.operationMode));
		stateMsg.setFollowingTrajectory(msg.followingTrajectory);
		// The same NavigationDriveStateMode conversion is applied to three separate status codes:
		// joystick, autonomous and direct.
		stateMsg.setJoystickModeStatus(NavigationDriveStateMode
				.fromId(msg.joystickModeStatus));
		stateMsg.setAutonomousModeStatus(NavigationDriveStateMode
				.fromId(msg.autonomousModeStatus));
		stateMsg.setDirectRapiStatus(NavigationDriveStateMode
				.fromId(msg.directRapiStatus));
		stateMsg.setColliStatus(RobotCollisionAvoidanceStatus
				.fromTypeId(msg.colliStatus));
		stateMsg.setPriorityDeviceActive(msg.priorityDeviceActive);
		stateMsg.setCurrentPose(new NavigationPose(msg.currentPos));
		
		// The covariance message holds only the six distinct entries of a symmetric matrix, so
		// off-diagonal values are reused: columns become (xx, xy, xt), (xy, yy, yt) and (xt, yt,
		// tt). Because the result is symmetric, reading it row-first gives the same matrix.
		stateMsg.setCurrentPoseCovMatrix(
				Matrix.ofColumnFirst(msg.currentPosCov.xx, msg.currentPosCov.xy,
						msg.currentPosCov.xt, msg.currentPosCov.xy,
						msg.currentPosCov.yy, msg.currentPosCov.yt,
						msg.currentPosCov.xt, msg.currentPosCov.yt,
						msg.currentPosCov.tt));
		stateMsg.setIsLocalized(msg.localized);
		stateMsg.setMapId(msg.mapID);
		
		stateMsg.setPayloadID(msg.payloadID);
		stateMsg.setTrailerID(msg.trailerID);
		
		stateMsg.setBindingID(msg.bindingID);
		
		stateMsg.setBatterySoC(msg.batterySOC);
		stateMsg.setSpecialState(msg.specialState);
		stateMsg.setMessageToUser(msg.msgToUser);
		
		stateMsg.setTimestampHost(msg.timestamp);
		stateMsg.setHost(msg.host);
		// Receive time is stamped when the callback runs, not when the handler processes the
		// message.
		stateMsg.setTimestampReceive(NavigationCommon.gettimeofday());

		handleMsg(stateMsg);
	}

	private void handleMsg(final NavigationStateMessage stateMsg) {
		_msgWorker.execute(new Runnable() {

			@Override
			public void run() {
				_handler.handleNavigationMessage(stateMsg);
			}
		});
	}

	public void onDispose() {
		_msgWorker.shutdownNow();
	}
}
