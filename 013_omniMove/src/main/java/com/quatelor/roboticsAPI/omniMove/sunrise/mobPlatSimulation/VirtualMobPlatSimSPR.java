/*
 * Starts and drives a simulation SPR for a virtual mobile platform on the Sunrise controller.
 * Construction derives the real device name from the virtual one, builds the SPR with one active
 * device and two observers, wires the pipe inputs to the command observer, registers four observer
 * ports to fill local fields, and starts execution. Callers then push parameters into the running
 * pipe with asynchronous SetParameter requests. They pull fresh values with
 * updateWithRealtimeSystem or the getters' update flag, and end the run with stopSimulation.
 */
package com.quatelor.roboticsAPI.omniMove.sunrise.mobPlatSimulation;

import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GlobalDataServiceModule;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.omniMove.sunrise.VirtualMobPlat;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualMobPlatSimSPR
{

	private static final Logger		LOG							= LoggerFactory.getLogger(VirtualMobPlatSimSPR.class);

	public VirtualMobPlatSimSPR (VirtualMobPlat virtualMobPlat)
	{
		_srController = (SunriseController) virtualMobPlat.getController();
		_theVirtualDeviceName = virtualMobPlat.getName();
		// The real name is everything before "Virtual", so "MobPlatVirtual" gives "MobPlat". If
		// the name lacks "Virtual", indexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException.
		_theRealDeviceName = _theVirtualDeviceName.substring(0, _theVirtualDeviceName.indexOf("Virtual"));
		// The field initializers below have already run at this point, so _osTimeStamp exists and
		// can be registered for return values.
		this.createStandardSimulationSPR();
	}

	private ICommandContainer			_executionContainer			= null;
	private String						_theVirtualDeviceName		= "MobPlatVirtual";
	private String						_theRealDeviceName			= "MobPlat";

	private SPR							_spr;

	/**
	 * Sizes the joint-value containers and the array built by setZeroSuperposedSpeed.
	 */
	private final int					_jointCount						= 4;

	private VirtualMobPlatObserver		_theCmdMobPlat;
	private VirtualMobPlatObserver		_theSimMobPlat;
	private VirtualMobPlatActiveDevice	_pipeSimMobPlat;
	private SunriseController			_srController;

	private JointPosition				_axisTauCmdT1m;
	private JointPosition				_axisTauMsr;
	private JointPosition				_axisQSpeedCmdT1m;
	private JointPosition				_axisQSpeedMsr;
	private SerializableIntegerArray	_osTimeStamp				= new SerializableIntegerArray(2);

	/**
	 * Holds the controller time in milliseconds of the last awaited parameter request, or 0 after
	 * a request sent without waiting.
	 */
	private long						_timeStampOfSSR				= 0;

	private static boolean				_doTrace					= false;

	/**
	 * The flag is only read while the SPR is built in the constructor, so it must be set before
	 * construction to add the trace parameters.
	 */
	public static boolean doContinousTraceInSim(boolean flagDoTraceInSim)
	{
		_doTrace = flagDoTraceInSim;
		return _doTrace;
	}

	protected void initializeData() 
	{
		_axisTauCmdT1m 		= new JointPosition(_jointCount);
		_axisTauMsr 		= new JointPosition(_jointCount);
		_axisQSpeedCmdT1m 	= new JointPosition(_jointCount);
		_axisQSpeedMsr 		= new JointPosition(_jointCount);
	}
	
	public void dumpVals( boolean doUpdate, String text )
	{
		LOG.info(text);
		dumpVals(doUpdate);
	}
	
	public void dumpVals( boolean doUpdate )
	{
		if ( doUpdate ) this.updateWithRealtimeSystem();
		// With no awaited request, _timeStampOfSSR is 0, so the delta is simply the OS timestamp.
		// For example, 5000 and 4980 give 20.
		double theTimeDelta = this.getOsTimeStamp(false)-_timeStampOfSSR;
		LOG.info("osTimeStamp {} ssrTimeStamp {} timeDelta {}",  this.getOsTimeStamp(false), _timeStampOfSSR, theTimeDelta );
		LOG.info("_axisTauCmdT1m {}", _axisTauCmdT1m );
		LOG.info("_axisTauMsr {}", _axisTauMsr );
		LOG.info("_axisQSpeedCmdT1m {}", _axisQSpeedCmdT1m );
		LOG.info("_axisQSpeedMsr {}", _axisQSpeedMsr );
	}

	protected void relaxRuntimeLimitsForSimulation()
	{
	}

	protected void createStandardSimulationSPR()
	{
		_spr = new SPR("Simulation SPR");
		// The pipe instance is named "mobPlatVirtual", and the virtual device name is passed as
		// its pipe name.
		_pipeSimMobPlat = new VirtualMobPlatActiveDevice("mobPlatVirtual", _theVirtualDeviceName);
		this.initializeData();
		_spr.setActiveDevice(_pipeSimMobPlat);
		// Safety assignments in SPR:
		_spr.addAssignment(_pipeSimMobPlat.getStopRequest(), _spr.getGlobalDataServiceModule().getSafetyStopRequest());
		// Both observers share one module name, but only _theCmdMobPlat, bound to the real device
		// name, feeds the assignments and return values below.
		_theCmdMobPlat = new VirtualMobPlatObserver("MobPlatObs", _theRealDeviceName, _spr);
		_theSimMobPlat = new VirtualMobPlatObserver("MobPlatObs", _theVirtualDeviceName, _spr);
		_spr.addModule(_theCmdMobPlat);
		_spr.addModule(_theSimMobPlat);

		if ( _doTrace == true )
		{
			_pipeSimMobPlat.addParameter("TRACEMAXROWS", 20000);
			_pipeSimMobPlat.addParameter("TRACEDECIMATION", 1);
			_pipeSimMobPlat.addParameter("WRITEONFINISH", 1);
		}

		//Parameters for Speed-PID
		_pipeSimMobPlat.addParameter("vel_p", 2.);
		_pipeSimMobPlat.addParameter("vel_i", 0.0025);
		
		// 2) Speed Connections:
		// assignment of a field of a pipe with a field of an observer
		_spr.addAssignment(_pipeSimMobPlat, "axisQSpeed", _theCmdMobPlat, "axisQSpeedCmdT1m");

		_spr.addAssignment(_pipeSimMobPlat, "ctrlMode", _theCmdMobPlat, "axisCtrlModeT1m");
		_spr.addAssignment(_pipeSimMobPlat, "axisDriveStateMsr", _theCmdMobPlat, "driveStateMsr");

		// Note, this will never stop the simulation
		_spr.addStopCondition("false");
		// The registered containers are overwritten on each runtime update, so the getters return
		// stale values until an update is made.
		_spr.registerForReturnValues(_theCmdMobPlat.getOsTimeStamp(), _osTimeStamp);
		_spr.registerForReturnValues(_theCmdMobPlat.getJointsAxisTauMsr(), _axisTauMsr);
		_spr.registerForReturnValues(_theCmdMobPlat.getJointsAxisTauCmdT1m(), _axisTauCmdT1m);
		_spr.registerForReturnValues(_theCmdMobPlat.getJointsAxisQSpeedCmdT1m(), _axisQSpeedCmdT1m);
		// Execution	
		_executionContainer = _srController.executeSPR(_spr);
		this.relaxRuntimeLimitsForSimulation();
		// Waits up to one second for the runtime to become active. The following log reports the
		// container state whatever the outcome.
		_spr.getRuntime().waitForActive(1000, TimeUnit.MILLISECONDS);
		LOG.info("Simulation SPR executing...{}", (Object) _executionContainer.getState());
	}

	public boolean setZeroExternalTorque( boolean doWait )
	{
		// Holds one value per Cartesian component, three in all, all zero.
		double[] cartForceTorqueSuperpose = new double[3];

		for ( int i = 0; i < cartForceTorqueSuperpose.length; i++ )
		{
			cartForceTorqueSuperpose[i] = 0.0;
		}
		return setExternalTorque(cartForceTorqueSuperpose, doWait);
	}

	public boolean setExternalTorque(double[] cartForceTorqueSuperpose, boolean doWait)
	{
		if ( (_spr == null) || (cartForceTorqueSuperpose == null) )
		{
			return false;
		}
		// Addresses the running SPR by its runtime id and the pipe by its instance name. This
		// needs _spr, so the call is refused once stopSimulation has cleared it.
		SSR anSSR = SSRFactory.createCompoundRequest(_spr.getRuntime().getId(),
				_pipeSimMobPlat.getInstanceName(), "SetParameter");
		anSSR.addParam("forceSuperpose");
		anSSR.addParam(cartForceTorqueSuperpose);
		_srController.sendAsynchronousSSR(anSSR);
		if ( doWait == true )
		{
			// Blocks until the controller answers. The first integer-array parameter of the
			// response is converted to milliseconds as the request's time stamp.
			anSSR.await();
			_timeStampOfSSR = TimeStamp.toMillis(anSSR.getResponseMessage().getParamIntArray(0));
		}
		else
		{
			_timeStampOfSSR = 0;
		}
		return true;
	}

	public boolean setZeroSuperposedSpeed(boolean doWait)
	{
		// Holds one zero speed per joint, four in all.
		double[] axisQSpeed = new double[_jointCount];

		for ( int i = 0; i < axisQSpeed.length; i++ )
		{
			axisQSpeed[i] = 0.0;
		}
		return setSuperposedAxisQSpeed(axisQSpeed, doWait);
	}

	public boolean setSuperposedAxisQSpeed(double[] axisQSpeed, boolean doWait)
	{
		if ( (_spr == null) || (axisQSpeed == null) )
		{
			return false;
		}
		SSR anSSR = SSRFactory.createCompoundRequest(_spr.getRuntime().getId(),
				_pipeSimMobPlat.getInstanceName(), "SetParameter");
		anSSR.addParam("axisQSpeedSuperpose");
		anSSR.addParam(axisQSpeed);
		_srController.sendAsynchronousSSR(anSSR);

		if ( doWait == true )
		{
			anSSR.await();
			_timeStampOfSSR = TimeStamp.toMillis(anSSR.getResponseMessage().getParamIntArray(0));
		}
		else
		{
			_timeStampOfSSR = 0;
		}
		return true;
	}

	public SPRState updateWithRealtimeSystem()
	{
		if ( (_srController == null) || (_spr == null) )
		{
			LOG.info("Maul maul, weil nix gut");
			return SPRState.Invalid;
		}
		// Pulls the latest runtime state and the registered return values from the controller into
		// the local fields.
		_spr.getRuntime().update();
		if ( _spr.getRuntime().getState() != SPRState.Active )
		{
			LOG.info("Maul maul, weil nicht mehr aktiv");
		}
		// The state is returned even when it is no longer Active, so callers must check it
		// themselves.
		return _spr.getRuntime().getState();
	}

	public void stopSimulation()
	{
		// Does nothing if execution never started or has already finished. In that case _spr is
		// kept, so the setters still build requests.
		if ( (_executionContainer == null) || (_executionContainer.isFinished()) )
		{
			return;
		}
		_executionContainer.cancel();
		LOG.info("Simulation SPR canceled...{}", (Object) _executionContainer.getState());
		// Clearing _spr makes the setters return false and updateWithRealtimeSystem return
		// Invalid.
		_spr = null;
	}

	public long getTimeStampOfSSR()
	{
		return _timeStampOfSSR;
	}

	/**
	 * @param update
	 *            - should i trigger update call?
	 * @return Time stamp in milliseconds.
	 */
	public long getOsTimeStamp(boolean update)
	{
		if ( update == true )
		{
			updateWithRealtimeSystem();
		}
		return TimeStamp.toMillis(_osTimeStamp.getValue());
	}

	/**
	 * @param update
	 *            - should i trigger update call?
	 * @return Torque to be commanded.
	 */
	public JointPosition getAxisTauCmdT1m(boolean update)
	{
		if ( update == true )
		{
			updateWithRealtimeSystem();
		}
		// Returns the same instance that receives return values, so its contents change on later
		// updates.
		return _axisTauCmdT1m;
	}
	
	/**
	 * @param update
	 *            - should i trigger update call?
	 * @return Torque measured.
	 */
	public JointPosition getAxisTauMsr(boolean update)
	{
		if ( update == true )
		{
			updateWithRealtimeSystem();
		}
		return _axisTauMsr;
	}

	/**
	 * @param update
	 *            - should i trigger update call?
	 * @return Qspeed to be commanded.
	 */
	public JointPosition getAxisQSpeedCmdT1m(boolean update)
	{
		if ( update == true )
		{
			updateWithRealtimeSystem();
		}
		return _axisQSpeedCmdT1m;
	}

	public boolean setEmulatedSafteyState(long safetyState, boolean doWait)
	{
		if (_spr == null)
		{
			return false;
		}
		SSR anSSR = SSRFactory.createCompoundRequest(_spr.getRuntime().getId(), _pipeSimMobPlat.getInstanceName(), "SetParameter");
		anSSR.addParam("SafetyState");
		// The value is sent as a long, unlike the double arrays of the other setters.
		anSSR.addParam(safetyState);
		_srController.sendAsynchronousSSR(anSSR);
		if (doWait == true)
		{
			anSSR.await();
			_timeStampOfSSR = TimeStamp.toMillis(anSSR.getResponseMessage().getParamIntArray(0));
		}
		else
		{
			_timeStampOfSSR = 0;
		}
		return true;
	}
	
	public boolean setEmulatedDriveVoltage(double Voltage, boolean doWait)
	{

		if (_spr == null)
		{
			return false;
		}
		SSR anSSR = SSRFactory.createCompoundRequest(_spr.getRuntime().getId(), _pipeSimMobPlat.getInstanceName(), "SetParameter");
		anSSR.addParam("Voltage");
		// Sent under the parameter name "Voltage", and otherwise handled like the other
		// SetParameter requests.
		anSSR.addParam(Voltage);
		_srController.sendAsynchronousSSR(anSSR);
		if (doWait == true)
		{
			anSSR.await();
			_timeStampOfSSR = TimeStamp.toMillis(anSSR.getResponseMessage().getParamIntArray(0));
		}
		else
		{
			_timeStampOfSSR = 0;
		}
		return true;
	}
}
