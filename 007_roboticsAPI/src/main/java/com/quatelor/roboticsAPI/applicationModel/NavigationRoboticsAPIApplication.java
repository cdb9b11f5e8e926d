package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotSystemProxy;
import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotAlreadyLockedException;
import com.quatelor.roboticsAPI.deviceModel.IMobileRobot;

import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for KUKA RoboticsAPI applications running on KUKA Navigation Controllers<br>
 * Provides access to a RoboticsAPI context.<br>
 * Start point for your application code is the <b>run()</b> method.
 * 
 */
public abstract class NavigationRoboticsAPIApplication extends RoboticsAPIApplication {
	/* logging */
	private static final Logger LOG = LoggerFactory.getLogger(NavigationRoboticsAPIApplication.class);
	/* timeout on stopping run loop */
	private long _waitTimeMS = 2000;
	/* run loop flag, set to false to exit safely */
	private volatile Boolean _doRun = true;
	/* flag if run is finished */
	private volatile Boolean _finished = true;

	/**
	 * Default constructor of the RoboticsAPIApplication-Subclass.
	 */
	protected NavigationRoboticsAPIApplication() {
		super();
	}

	/**
	 * Constructor of the RoboticsAPIApplication-Subclass to use the provided context.<br>
	 * 
	 * @param context
	 *            the {@link RoboticsAPIContext} to use
	 */
	protected NavigationRoboticsAPIApplication(RoboticsAPIContext context) {
		super(context);
	}
	
	/**
	 * Returns whether the run loop should continue.
	 * 
	 * @return true if application should continue to run
	 */
	protected Boolean shouldRun() {
		return _doRun;
	}
	
	/**
	 * Stops the run loop, may be called by external threads
	 */
	protected void stopRun() {
		LOG.info("dispose start");
		/* signal stop */
		_doRun = false;
		/* wait for run method to exit */
		long waitStart = System.currentTimeMillis();
		while ((!_finished) && ((waitStart+ _waitTimeMS) > System.currentTimeMillis())) {
			ThreadUtil.milliSleep(10);
		}
	}
	
	/**
	 * Application's main routine. 
	 */
	public void run() {
		/* run the application */
		_finished = false;
		appRun();
		_finished = true;
		/* app exit */
		LOG.info("run exit");
	}
	
	/**
	 * Application implementation. Run loop should be implemented using a while(shouldRun()) loop to allow safe 
	 * application stop from another thread.<br>
	 * <pre>
     * protected void appRun() {
     *		while (shouldRun()) {
     *			<do your stuff...>
     *		}
     *	} 
	 * </pre><br>
	 * 
	 */
	protected abstract void appRun();
	
	/**
	 * Application's disposal routine.
	 */
	@Override
	public void dispose() {
		if (!_finished) {
			/* stop loop running */
			stopRun();
			/* call application dispose */
			_finished = true;
			appDispose();
		}
		
		/* unlock all robots still locked by this application */
		IMobileRobotSystemProxy proxy = (IMobileRobotSystemProxy)(getContext().getController("MobileRobotSystemProxy"));
        for (IMobileRobot rob : proxy.getMobileRobots()) {
        	if (proxy.ownsLock(rob)) {
        		try {
					rob.unlock();
				} catch (MobileRobotAlreadyLockedException ignored) {
				} catch (TimeoutException ignored) {
				}
        	}
        }
		/* then call super dispose */
		super.dispose();
	}
	
	/**
	 * Application cleanup, called on dispose while the run method has not finished.
	 * 
	 */
	abstract public void appDispose();	
}
