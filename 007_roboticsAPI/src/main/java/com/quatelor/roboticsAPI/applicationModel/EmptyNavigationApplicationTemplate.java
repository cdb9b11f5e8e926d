package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotSystemProxy;
import com.quatelor.roboticsAPI.deviceModel.IMobileRobot;

/**
 * Class EmptyNavigationApplicationTemplate.
 * 
 * 
 */
public class EmptyNavigationApplicationTemplate extends NavigationRoboticsAPIApplication {
	
	/* robot system model proxy */
	private IMobileRobotSystemProxy _mrsProxy = null;
	/* robot */
	private IMobileRobot _robot = null;
		
	@Override
	public void initialize() {
		/* get the mobile robot system proxy from the context */
		_mrsProxy = (IMobileRobotSystemProxy)(getContext().getController("MobileRobotSystemProxy"));
	}
		
		
	@Override
    protected void appRun() {
		// wait until at least one robot has connected
		while (_mrsProxy.getMobileRobots().size() == 0) {
			if (!super.shouldRun()) {
				return;
			}
			ThreadUtil.milliSleep(100);
		}
		/* get any (the first) robot */
		_robot = _mrsProxy.getMobileRobots().iterator().next();
        
		/* keep on running until the run loop is stopped */
        while(super.shouldRun()) {
    		/* use the robot here */
        }
    }
	
	/**
	 * Dispose 
	 */
	@Override
	public void appDispose() {
      /* cleanup, if necessary */
	}
	
	
	/**
	 * Application start<br>
	 * Creates an instance of this class and calls <param>runApplication()<param> for this instance.
	 * 
	 * @param args
	 */
	public static void main(final String[] args) {
		final EmptyNavigationApplicationTemplate app = new EmptyNavigationApplicationTemplate();
		app.runApplication();
	}
}
