/*
 * The four states passed to onApplicationStateChanged: resuming, motion pausing, repositioning and
 * stopping.
 */
package com.quatelor.roboticsAPI.applicationModel;

public enum RoboticsAPIApplicationState {
	/**
	 * Application is resuming.
	 */
	RESUMING,
	/**
	 * Motions are being paused.
	 */
	MOTIONPAUSING,
	/**
	 * Application is repositioning.
	 */
	REPOSITIONING,
	/**
	 * Application is stopping.
	 */
	STOPPING
}
