package com.quatelor.roboticsAPI.controllerModel.navigation;

/**
 * Runnable for touching all mobile robots registered in the corresponding mobile
 * robot system.
 */
public class MobileRobotSystemRunnable implements Runnable {

	private MobileRobotSystem _mobileRobotSystem = null;

	public MobileRobotSystemRunnable(MobileRobotSystem mrs) {
		_mobileRobotSystem = mrs;
	}

	/**
	 * Touch all robots.
	 */
	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				_mobileRobotSystem.touchDevices();

				Thread.sleep(500);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

}
