package com.quatelor.roboticsAPI.omniMove.sunrise;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.omniMove.sunrise.mobPlatSimulation.VirtualMobPlatSimSPR;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  This is a virtual mobileplatform to test the move code
 *  It mostly delegates stuff to the internal simulation runtime.
 */
public class VirtualMobPlat extends Device {

	private static final Logger LOG = LoggerFactory.getLogger(VirtualMobPlat.class);
	
	public VirtualMobPlat(Controller controller, String name) {
		super(controller, name);
	}

	private VirtualMobPlatSimSPR _theSim = null;

	public void startSimulation() {
		stopSimulation();
		VirtualMobPlatSimSPR newSim = new VirtualMobPlatSimSPR(this);
		_theSim = newSim;
		
	}

	public VirtualMobPlatSimSPR getRuntime(){
		return _theSim;
	}

    public void stopSimulation() {
        if (_theSim != null) {
                _theSim.stopSimulation();
                _theSim = null;
        }
}

/**
 * sets the simulated external force/torque to zero
 * @return true if executed/queued execution properly
 */
	public  boolean setZeroExternalTorque(){
		 if (_theSim != null) {
			 return _theSim.setZeroExternalTorque(true);
		 } else throw new IllegalStateException(
	                "Simulation not active");	
	}
	
/**
 * 
 * @param forceTorqueSuperpose the external force torque it is a double-array of 3 elements in N/N/Nm as (x,y,torque)
 * @return true if executed
 */
	public  boolean setExternalTorque(final double[] forceTorqueSuperpose ){
		 if (_theSim != null) {
			 return _theSim.setExternalTorque(forceTorqueSuperpose, true);
		 } else throw new IllegalStateException(
	                "Simulation not active");	
	}
/**
 *  sets the superposed joint-Speed to a new value. NOT User/Task/CartesianSpeeds!
 * @param axisQSpeed from quad-array without substructing iiwa
 * @param doWait not used, the simulation always waits
 * @return true if executed
 */
	public  boolean setSuperposedAxisQSpeed(double[] axisQSpeed, boolean doWait){
		 if (_theSim != null) {
			 return _theSim.setSuperposedAxisQSpeed(axisQSpeed , true);
		 } else throw new IllegalStateException(
	                "Simulation not active");	
	}
/**
 *  sets the superposed joint-Speed to zero. NOT User/Task/CartesianSpeeds!
 * @return true if executed
 */
	public boolean setZeroSuperposedSpeed(boolean doWait ){
		 if (_theSim != null) {
			 return _theSim.setZeroSuperposedSpeed(true);
		 } else throw new IllegalStateException(
	                "Simulation not active");	
	}
	/**
	 *  sets the simulated input voltage to a new value
	 * @return true if executed
	 */
		public boolean setEmulatedDriveVoltage(double Voltage, boolean doWait ){
			 if (_theSim != null) {
				 return _theSim.setEmulatedDriveVoltage(Voltage,doWait);
			 } else throw new IllegalStateException(
		                "Simulation not active");	
		}
		
		
	/**
	 *  sets the simulated safety state to a new value
	 * @return true if executed
	 */
		public boolean setEmulatedSafteyState(long SafetyState, boolean doWait ){
			 if (_theSim != null) {
				 return _theSim.setEmulatedSafteyState(SafetyState,doWait);
			 } else throw new IllegalStateException(
		                "Simulation not active");	
		}
	

/**
 * print internal variables to the log
 */
public void dumpVals(){
	if (_theSim != null) {
		_theSim.dumpVals(true);
	} 
}



	/**
	 * creates an SSR with "DevObsCmd" as requestType and platformname and platformObservername as params
	 * @return SSR like SSRFactory.Request
	 */
	private SSR createDevObsCmdSSR() {
		SSR anSSR = new SSR();
		anSSR.setRequestType("DevObsCmd");
		anSSR.addParam(getName());
		anSSR.addParam("MobPlatObs@" + getName());
		return anSSR;
	}

	/**
	 * sends "StartTrace" SSR to the mobplat observer with the parameters 30000 and 1
	 */
	public void sendStartTrace() {
		SunriseController cont = (SunriseController) getController();
		SSR anSSR = createDevObsCmdSSR();
		anSSR.addParam("StartTrace");
		anSSR.addParam(30000);
		anSSR.addParam(1);
		cont.sendSynchronousSSR(anSSR);
		
		LOG.info("Starting trace on {}", getName());
	}

	/**
	 * sends "WriteToFile" SSR to the mobplat observer that will terminate the trace and write it to file
	 */
	public void sendStopTrace() {
		SunriseController cont = (SunriseController) getController();
		SSR anSSR = createDevObsCmdSSR();
		anSSR.addParam("WriteToFile");
		cont.sendSynchronousSSR(anSSR);
		LOG.info("Stopping Trace on {}", getName());
	}
	
	/**
	 * set the static flag that will indicate the virtual mobile Platform 
	 * that it will save a trace while it is going along
	 * 
	 * @param flagDoTraceInSim
	 * @return the result of the simulation runtime
	 */
	public static boolean setDoTraceInSim(boolean flagDoTraceInSim)
	{
		return VirtualMobPlatSimSPR.doContinousTraceInSim(flagDoTraceInSim);
	}


}
