package com.quatelor.roboticsAPI.OmniRob.motionModel;

/**
 * 
 * Realtime moves are special in the way that they permit the dynamic update of the move destination.
 *
 */
public interface IRealtimeMoveRuntime  {
	
	void changeOverideFactor(double theFactor);
	
	
	
	
	// Passes the global destination coordinates (x, y, orientation)
	double setRealtimeDestination(
													double globalXDestination,	
													double globalYDestination,	
													double globalOrientationDestination);

	void setActiveSpeedTimeout(double activeSpeedTimeout);
	
	double[] getMobPlatSpeedMsr(); 
	double[] getMobPlatOdometryMsr(); 
	   
	double getActiveSpeedTimeOut();
	
	double[] getDriveCurrents();
	
	double getColliFactor();
	
	/**
	 * 
	 * @return StopConditionFire
	 */
	String updateWithRealtimeSystem();
	
	/**
	 * @return StopConditionFire
	 */
	String getFiredStopCondition();
	
	void stopMotion();
	
	/**
	 * 
	 * @return timestamp of the last call of setRealtimeDestination
	 */
	long getTimeStampOfSetRealtimeDestination();
	
	/**
	 * 
	 * @return timestamp of the last call of updateWithRealtimeSystem
	 */
	long getTimeStampOfUpdate();
	
	void setDetailedOutput(int detailedOutput);
	
	String toString();
}
