/*
 * Runs a simulation resource for a virtual LBR and exchanges data with it. The constructor reads
 * the joint count, controller and name from the virtual robot. It then builds the resource: an
 * active device pipe, two observers (one on the real device name, one on the virtual), the port
 * wiring and local buffers registered as return targets. It executes the resource and waits for it
 * to become active. Afterwards callers push joint torques or Cartesian forces with SetParameter
 * requests, and pull values by updating the runtime, which the getters do first when passed true.
 * stopSimulation cancels execution and clears the resource; after that, sends fail and updates
 * report Invalid.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.lbrSimulation;

import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ParameterConfiguration;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.VirtualLBR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GlobalDataServiceModule;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class encapsulates the SPR
 * 
 * 
 */
public class VirtualLBRSimSPR {
    private final static Logger LOG = LoggerFactory.getLogger(VirtualLBRSimSPR.class);                
    private ICommandContainer _executionContainer = null;
    
    /**
     * These are defaults; the constructor replaces them with the virtual robot's name and that
     * name cut off before Virtual.
     */
    private String _theVirtualDeviceName   = "LBRRightVirtual";                                                                     
    String _theRealDeviceName              = "LBRRight";   
    
    private SPR _spr;
    private int _jointCount = 7;
    private VirtualLBRObserver _theCmdLBR;
    private VirtualLBRObserver _theSimLBR;
    
    private VirtualLBRActiveDevice _pipeSimLBRPosTorque;
    private SunriseController _srController;
    private JointPosition _axisTauCmdT1m;
    private JointPosition _axisTauMsr;
    private JointPosition _axisTauExt;
    private JointPosition _axisQMsr;
    private JointPosition _axisQCmdT1m;
    private SerializableDoubleArray _extForceMsr;
    private SerializableIntegerArray _osTimeStamp = new SerializableIntegerArray(2);
    private long _timeStampOfSSR = 0; // 0 if the last SSR was sent without waiting for its response
    /**
     * The flag is static, so it applies to every instance. It is read only while the resource is
     * being built, so set it through doContinousTraceInSim before construction.
     */
    private static boolean _doTrace = false;

    public static boolean doContinousTraceInSim(boolean flagDoTraceInSim) {
    	_doTrace = flagDoTraceInSim;
    	return _doTrace;
    }
    
    /**
     * Allocates the return buffers sized by _jointCount, plus six Cartesian force values. This
     * must run before the buffers are registered as return targets.
     */
    protected void initializeData()
    {
    	_axisTauCmdT1m = new JointPosition(_jointCount);
    	_axisTauMsr = new JointPosition(_jointCount);
    	_axisTauExt = new JointPosition(_jointCount);
    	_axisQMsr = new JointPosition(_jointCount);
    	_axisQCmdT1m = new JointPosition(_jointCount);    	
    	_extForceMsr = new SerializableDoubleArray(6);
    }
    
    
    public void dumpVals(boolean doUpdate, String text)
    {
    	LOG.info(text);
    	dumpVals(doUpdate);
    }
    
    public void dumpVals(boolean doUpdate)
    {
    	if (doUpdate) updateWithRealtimeSystem();
    	
    	// When the last request was not awaited, the SSR stamp is 0, so the delta equals the OS
    	// stamp itself. For example, an OS stamp of 5000 ms and an SSR stamp of 4980 ms give 20.
    	long timeStampDelta =  getOsTimeStamp(false) - _timeStampOfSSR;
    	LOG.info("osTimeStamp {} ssrTimeStamp {} timeDelta {}",
    			new Object[] { Long.valueOf(getOsTimeStamp(false)), Long.valueOf(_timeStampOfSSR), Long.valueOf(timeStampDelta) });
    	LOG.info("_axisTauCmdT1m {}", _axisTauCmdT1m);
    	LOG.info("_axisTauMsr {}", _axisTauMsr);
    	LOG.info("_axisTauExt {}", _axisTauExt);
    	LOG.info("_axisQMsr {}", _axisQMsr);
    	LOG.info("_axisQCmdT1m {}", _axisQCmdT1m);
    	LOG.info("_extForceMsr {}", _extForceMsr);
    }
    
    protected void relaxRuntimeLimitsForSimulation()
    {
    	// widen the allowed position deltas and set the override stop type for the simulation
    	double deltaMax[] = new double[_jointCount];
    	// Sets 100 degrees, about 1.745 rad, for every joint.
    	Arrays.fill(deltaMax, Math.toRadians(100));
    	ParameterConfiguration.Current.addParameter("LBRaxisQValidator", "positionDeltaMax", deltaMax);    	
    	// This key uses the real device name, for example JntStateSpace@LBRRight.
    	ParameterConfiguration.Current.addParameter("JntStateSpace@" + _theRealDeviceName, "positionDeltaMax", deltaMax);    	
    	
    	ParameterConfiguration.Current.addParameter("Safety", "OverrideStopType", 0);
    	
    }
    
    
    
    protected final void createStandardSimulationSPR()
    {
        // create a Software Physical Resource (SPR)
        _spr = new SPR("Simulation SPR");        
        // The pipe is bound to the virtual device name, while _theCmdLBR below observes the real
        // one.
        _pipeSimLBRPosTorque = new VirtualLBRActiveDevice("SimLBRPosTorque", _theVirtualDeviceName);        
        this.initializeData();
                
        // place the device pipe in the SPR
        _spr.setActiveDevice(_pipeSimLBRPosTorque);
        _spr.addAssignment(_pipeSimLBRPosTorque.getStopRequest(), _spr.getGlobalDataServiceModule().getSafetyStopRequest());
        
        
        // instantiate the observer modules and add them to the SPR        
        _theCmdLBR = new VirtualLBRObserver("LBRExtTorqueObs", this._theRealDeviceName, _spr);
        _theSimLBR = new VirtualLBRObserver("LBRExtTorqueObs", this._theVirtualDeviceName, _spr);        
        _spr.addModule(_theCmdLBR);
        _spr.addModule(_theSimLBR);        
        
        if (_doTrace)
        {
        	_pipeSimLBRPosTorque.addParameter("TRACEMAXROWS", 20000);
        	_pipeSimLBRPosTorque.addParameter("TRACEDECIMATION", 1);
        	_pipeSimLBRPosTorque.addParameter("WRITEONFINISH", 1);
        }
                
        // wire connections between the device pipe and the observer modules
        _spr.addAssignment(_pipeSimLBRPosTorque, "axisQCmd", _theCmdLBR, "axisQCmdT1m");
        _spr.addAssignment(_pipeSimLBRPosTorque, "axisTauCmd", _theCmdLBR, "axisTauCmdT1m");
        _spr.addAssignment(_pipeSimLBRPosTorque, "ctrlMode", _theCmdLBR, "axisCtrlModeT1m");        
        _spr.addAssignment(_pipeSimLBRPosTorque, "axisDriveStateMsr", _theCmdLBR, "axisDriveStateMsr");
        
        // Only the measured positions come from the simulated-device observer; the other pipe
        // inputs are wired from the real-device observer.
        _spr.addAssignment(_pipeSimLBRPosTorque, "axisQMsr", _theSimLBR, "axisQMsr");
        
        _spr.addAssignment(_pipeSimLBRPosTorque, "axisTauGravMdl", _theCmdLBR, "axisTauMdl");
        _spr.addAssignment(_pipeSimLBRPosTorque, "massMatrixMdl", _theCmdLBR, "massMatrixMdl");        
        _spr.addAssignment(_pipeSimLBRPosTorque, "jacobian", _theCmdLBR, "jacobian");        
             
        // The condition is the constant false, so no stop is triggered by it and the resource runs
        // until it is cancelled.
        _spr.addStopCondition("false");
        
        // register the observer ports whose values are returned on update
        _spr.registerForReturnValues( _theCmdLBR.getOsTimeStamp(), _osTimeStamp );
        // Every return value comes from a real-device observer port paired with a local buffer
        // that the getters return. All buffers must be allocated beforehand: initializeData
        // allocates the rest, and _osTimeStamp is allocated at its field.
        _spr.registerForReturnValues( _theCmdLBR.getJointsAxisTauMsr(), _axisTauMsr );
        _spr.registerForReturnValues( _theCmdLBR.getJointsAxisTauCmdT1m(), _axisTauCmdT1m );
        _spr.registerForReturnValues( _theCmdLBR.getJointsAxisTauExtMsr(), _axisTauExt );
        _spr.registerForReturnValues( _theCmdLBR.getJointsAxisQMsr(), _axisQMsr );
        _spr.registerForReturnValues( _theCmdLBR.getJointsAxisQCmdT1m(), _axisQCmdT1m );
        _spr.registerForReturnValues( _theCmdLBR.getExtForceMsr(), _extForceMsr );
        
        
        // stopSimulation later checks and cancels the container returned here.
        _executionContainer = _srController.executeSPR(_spr);
        
        relaxRuntimeLimitsForSimulation();
        // wait until the SPR is ready
        _spr.getRuntime().waitForActive(1000, TimeUnit.MILLISECONDS);
        
    }
    
	public VirtualLBRSimSPR(VirtualLBR theSimulationLBR)
    {
		_jointCount = theSimulationLBR.getJointCount();
		_srController =  (SunriseController)theSimulationLBR.getController();
		_theVirtualDeviceName = theSimulationLBR.getName();
		// The name must contain Virtual. For example, LBRRightVirtual gives LBRRight, while a name
		// without it makes indexOf return -1 and substring throw.
		this._theRealDeviceName = this._theVirtualDeviceName.substring(0, this._theVirtualDeviceName.indexOf("Virtual"));
		
    	// This runs last, since building the resource needs the joint count, controller and names
    	// set above.
    	createStandardSimulationSPR();
    }
	
	
	public boolean setZeroExternalTorque(boolean doWait)
	{
		// One zero per axis of the external torque buffer, plus six zero Cartesian components.
		double [] axisTauSuperpose = new double[this._axisTauExt.getAxisCount()];
		double [] cartForceTorqueSuperpose = new double[6];
		
		for ( int i=0; i<axisTauSuperpose.length; i++) axisTauSuperpose[i] = 0.0;
		for ( int i=0; i<cartForceTorqueSuperpose.length; i++) cartForceTorqueSuperpose[i] = 0.0;
		 
		return setExternalTorque(axisTauSuperpose, cartForceTorqueSuperpose, doWait);
	}
	

	public boolean setExternalTorque(double [] axisTauSuperpose, double [] cartForceTorqueSuperpose, boolean doWait)
	{

		// Fails after stopSimulation has cleared the resource, or when there is nothing to send;
		// either array alone may be null.
		if (_spr == null || (axisTauSuperpose == null && cartForceTorqueSuperpose == null))
			return false;

		
		// A single SetParameter request addressed to the pipe instance in this runtime; each value
		// follows its parameter name.
		SSR anSSR = SSRFactory.createCompoundRequest(
				_spr.getRuntime().getId(),
				_pipeSimLBRPosTorque.getInstanceName(),
				"SetParameter");
		
		if (axisTauSuperpose != null)
		{
			anSSR.addParam("axisTauSuperpose");
			anSSR.addParam(axisTauSuperpose);
		}
		
		if (cartForceTorqueSuperpose != null)
		{
			anSSR.addParam("forceSuperpose");
			anSSR.addParam(cartForceTorqueSuperpose);
		}
	
		_srController.sendAsynchronousSSR(anSSR);
		
		// Waiting blocks until the response arrives and takes its first integer array as the time
		// stamp in ms. Without waiting, the stamp is reset to 0.
		if (doWait)
		{
			anSSR.await();
			this._timeStampOfSSR = TimeStamp.toMillis(anSSR.getResponseMessage().getParamIntArray(0));
		}
		else
		{
			this._timeStampOfSSR = 0;
		}
				
		return true;
	}
	
	
	 public SPRState updateWithRealtimeSystem()
	 {
		 // Both checks return Invalid without touching the runtime; after stopSimulation the
		 // resource is null, so this path is taken.
		 if (_srController == null) {LOG.info("Maul maul, weil nix gut");return SPRState.Invalid; };
		 if (_spr == null) {LOG.info("Maul maul, weil nix gut");return SPRState.Invalid; };
		 
		 
		 
		 // Refreshes the runtime; the getters call this before returning their registered buffers.
		 _spr.getRuntime().update();
		
		 // A non-active state is only logged; the caller still receives it through the return
		 // value.
		 if (_spr.getRuntime().getState() != SPRState.Active)
		 {
			 LOG.info("Maul maul, weil nicht mehr aktiv");
		 }
		 
		return _spr.getRuntime().getState();
	}
	
	public void stopSimulation()
	{
		// Only an unfinished execution is cancelled, and only then is the resource cleared;
		// otherwise the method has no effect.
		if(_executionContainer != null && !_executionContainer.isFinished()) {
			_executionContainer.cancel();
			LOG.info("Simulation SPR canceled...{}", _executionContainer.getState());
			_spr = null;
		}
	}
	
	/**
	 * Holds milliseconds from the last awaited request, or 0 if the last send did not wait.
	 */
	public double getTimeStampOfSSR()
	{
		return _timeStampOfSSR;
	}
	
	/**
	 * Converts the two integer stamp words to milliseconds. Pass true to refresh first, or false
	 * to read the value from the last update.
	 */
	public long getOsTimeStamp(boolean update) {
		if (update) updateWithRealtimeSystem();
		return TimeStamp.toMillis(_osTimeStamp.getValue());
	}

	public JointPosition getAxisTauCmdT1m(boolean update) {
		if (update) updateWithRealtimeSystem();
		return _axisTauCmdT1m;
	}

	public JointPosition getAxisTauMsr(boolean update) {
		if (update) updateWithRealtimeSystem();
		return _axisTauMsr;
	}

	public JointPosition getAxisTauExt(boolean update) {
		if (update) updateWithRealtimeSystem();
		return _axisTauExt;
	}

	public JointPosition getAxisQMsr(boolean update) {
		if (update) updateWithRealtimeSystem();
		return _axisQMsr;
	}

	public JointPosition getAxisQCmdT1m(boolean update) {
		if (update) updateWithRealtimeSystem();
		return _axisQCmdT1m;
	}

	/**
	 * Returns the buffer's six current values; with false, these come from the last update.
	 */
	public double[] getExtForceMsr(boolean update) {
		if (update) updateWithRealtimeSystem();
		return _extForceMsr.getValue();
	}
}
