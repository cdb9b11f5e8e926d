package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotSystemProxy;
import com.quatelor.roboticsAPI.deviceModel.IMobileRobot;
import com.quatelor.roboticsAPI.motionModel.MobileRobotAbsoluteMotion;
import com.quatelor.roboticsAPI.navigation.NavigationLocation;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class NavigationApplicationTemplate.
 * 
 */
public class NavigationApplicationTemplate extends NavigationRoboticsAPIApplication {
	/* proxy to the mobile robot system model */
	private IMobileRobotSystemProxy _mrsProxy = null;
	/* first mobile robot */
	private IMobileRobot _robot = null;
	/* logging */
	private static final Logger LOG = LoggerFactory.getLogger(NavigationApplicationTemplate.class);
		
	@Override
	public void initialize() {
		/* get the mobile robot system proxy */
		_mrsProxy = (IMobileRobotSystemProxy)(getContext().getController("MobileRobotSystemProxy"));
	}	
		
	@Override
    protected void appRun() {
		/* wait until at least one robot has connected */
		while (shouldRun() && _mrsProxy.getMobileRobots().size() == 0) {
			ThreadUtil.milliSleep(100);
		}
		if (!shouldRun()) {
			return;
		}
		/* get first robot */
		_robot = _mrsProxy.getMobileRobots().iterator().next();
        try {
        	/* lock the robot */ 
        	_robot.lock();
    		/* get first available location (if exists) and move there */
    		 Iterator<NavigationLocation> locIt = _mrsProxy.getLocations(_robot).iterator();
    		 if(locIt.hasNext()){
    			 // Move base to location
    			 _robot.move(new MobileRobotAbsoluteMotion(locIt.next()));
    		 }
        } catch (Exception e){
        	LOG.warn("Exception",e);
		}
        
    }
	
	/**
	 * dispose the robot and free the lock to reuse it later (see 'lock' and 'unlock')
	 */
	@Override
	public void appDispose() {
		if (_robot != null){
			try {
				_robot.unlock();
			} catch (Exception e) {
				LOG.warn("Exception",e);
			}
		}
      /* add other cleanup code here, if necessary */
	}
	
	/**
	 * Application start<br>
	 * Creates an instance of this class and calls <param>runApplication()<param> for this instance.
	 * 
	 * @param args
	 */
	public static void main(final String[] args) {
		final NavigationApplicationTemplate app = new NavigationApplicationTemplate();
		app.runApplication();
	}
}
