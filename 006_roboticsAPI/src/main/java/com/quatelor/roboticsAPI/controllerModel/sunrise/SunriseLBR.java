/*
 * Represents an LBR robot on a Sunrise controller and answers controller-specific queries. These
 * cover which pipe, validator and observer modules serve it, how a joint space pipe is loaded with
 * payload data, and whether the robot is ready to move. Trace and safety operations are sent as
 * synchronous SSRs through the robot's controller, which must therefore be a SunriseController.
 * The safety commands share execSafetyCommandSSR, which turns any reply code other than success
 * into an exception.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.ITransformationProvider;
import com.quatelor.roboticsAPI.geometricModel.LoadData;
import com.quatelor.roboticsAPI.geometricModel.Workpiece;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.persistenceModel.TemplateAddInfoHelper;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.WorkpieceTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents an LBR robot within the Sunrise controller and controller execution model.
 */
public class SunriseLBR extends LBR implements ISunriseRobot {
	private static final Logger LOG = LoggerFactory.getLogger(SunriseLBR.class);
	
	/**
	 * Both flags are set from outside through setMotionEnabled and setDrivesReady; isReadyToMove
	 * needs both to be true.
	 */
	private boolean _motionEnabled;
	private boolean _drivesReady;

	/**
	 * Volatile so a state set by one thread is seen by readers on another; null until it is set or
	 * first read.
	 */
	private volatile ISafetyState _safetyState;
	private static final String ADDINFO_KEY_WP_SAFETY_ID = "SafetyID";
	private static final int SSR_SAFETY_COMMANDO_SUCCESSFUL = 1;
	
	public SunriseLBR(Controller controller, String name) {
		super(controller, name);
	}

	@Override
	public void configure(final JointSpacePipe pipe, final LoadData loadData) {
		pipe.setName(getName());
		pipe.addParameter("LoadJ", new SerializableDoubleArray(loadData.getInertia()));
		pipe.addParameter("LoadCM_ABC", new SerializableDoubleArray(XyzAbcTransformation.of(loadData.getCenterOfMass()).toArray()));
		pipe.addParameter("LoadMass", loadData.getMass());
	}


	@Override
	public String getValidatorModuleName() {
		return "LBRaxisQValidator";
	}


	@Override
	public String getObserverName() {
		return "LBRExtTorqueObs";
	}

	@Override
	public String getPipeName(final IMotionControlMode controlMode) {
		if(controlMode instanceof PositionControlMode) {
			return "JntStateSpaceCtrl";
		}
		if(controlMode instanceof CartesianImpedanceControlMode) {
			return "CartImpWithJntInterface";
		}
		if(controlMode instanceof JointImpedanceControlMode) {
			return "JntImp";
		}
		return null;
	}

	/**
	 * Every observer command starts with the robot name and the observer qualified by it, for
	 * example "LBRExtTorqueObs@" followed by the robot name. Callers append the subcommand and its
	 * arguments.
	 */
	private SSR createDevObsCmdSSR() {
		SSR anSSR = new SSR();
		anSSR.setRequestType("DevObsCmd");
		anSSR.addParam(getName());
		anSSR.addParam(getObserverName() + "@" + getName());		
		return anSSR;
	}	
	
	public void sendStartTrace(final int numTraceRows, final int traceDecimation ) {
		SunriseController cont = (SunriseController) getController();
		SSR anSSR = createDevObsCmdSSR();
		anSSR.addParam("StartTrace");
		anSSR.addParam(numTraceRows);
		anSSR.addParam(traceDecimation);
		cont.sendSynchronousSSR(anSSR);
		LOG.debug("Starting trace on {}",getName());
	}
	
	/**
	 * Starts a trace with 6000 rows and a decimation of 1.
	 */
	public void sendStartTrace() {
		sendStartTrace(6000,1);
	}
	
	public void sendStopTrace() {
		SunriseController cont = (SunriseController) getController();
		SSR anSSR = createDevObsCmdSSR();
		anSSR.addParam("WriteToFile");
		cont.sendSynchronousSSR(anSSR);
		LOG.debug("Stopping Trace on {}",getName());
	}	
	
	@Override
	public boolean isReadyToMove() {
		return _motionEnabled && _drivesReady;
	}

	@Override
	public void setMotionEnabled(boolean motionEnabled) {
		_motionEnabled = motionEnabled;
	}

	@Override
	public void setDrivesReady(boolean ready) {
		_drivesReady = ready;
	}

	@Override
	protected ITransformationProvider createBaseFlangeTransformationProvider() {
		return new SunriseLBRBaseFlangeTrafoProvider(this);
	}

	@Override
	public void setSafetyState(SunriseSafetyState safetyState) {
		_safetyState = safetyState;
	}

	@Override
	public ISafetyState getSafetyState() {
		// Falls back lazily to the inherited safety state when none was set, and keeps it for
		// later calls.
		if (null == _safetyState) {
			_safetyState = super.getSafetyState();
		}
		return _safetyState;
	}

	@Override
	protected void initGmsSensorLimits() {
	    _gmsSensorLimits = new double[] { 176, 176, 100, 100, 100, 38, 38 };
	}

	@Override
	public void setESMState(String name) {
		int stateInt = getESMStateNumber(name);
		execSafetyCommandSSR(SSRFactory.createSetESMStateSSR(stateInt));
	}

	/**
	 * Accepts only decimal strings from 1 to 10: "3" gives 3, while "0", "11" or "abc" throw
	 * IllegalArgumentException, the last because a failed parse leaves -1.
	 */
	private int getESMStateNumber(String name) {
		if (name == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.");
		}
		int stateInt = -1;
		try {
			stateInt = Integer.parseInt(name);
		} catch (NumberFormatException ex) {
			// stateInt is defined as -1 anyway, no exception handling required here
		}
		if (stateInt < 1 || stateInt > 10) {
			throw new IllegalArgumentException("Argument 'name' must contain a number between '1' and '10'.");
		}
		return stateInt;
	}

	@Override
	public void setSafetyWorkpiece(Workpiece wp) {
		// The safety ID sent is the template index plus one, so index 0 becomes 1 and 0 stays free
		// for no workpiece; a null workpiece therefore sends 0.
		int wpID = 0; // zero means no workpiece
		if (wp != null) {
			wpID = this.getSafetyIndex(wp);
			if (wpID < 0) {
				throw new IllegalArgumentException("Invalid workpiece identifier: " + wp.getName());
			} else {
				wpID++;
			}
		}
		execSafetyCommandSSR(SSRFactory.createSetSafetyWorkpieceSSR(wpID));
	}

	private Integer getSafetyIndex(Workpiece wp) {
		// Reads the SafetyID entry of the workpiece's template and returns -1 when the entry is
		// missing, which setSafetyWorkpiece rejects.
		WorkpieceTemplate wt = (WorkpieceTemplate) wp.getTag("WorkpieceTemplate");
		String value = TemplateAddInfoHelper.getAddInfoValue(wt.getAdditionalInformation(), ADDINFO_KEY_WP_SAFETY_ID, Integer.class.getName());
		if (null != value) {
			return Integer.parseInt(value);
		} else {
			return -1;
		}
	}

	private void execSafetyCommandSSR(SSR ssr) {
		SunriseController ctrl = (SunriseController) getController();
		Message response = ctrl.sendSynchronousSSR(ssr);
		// The first reply parameter is the result code; any value other than 1 throws
		// IllegalStateException carrying that code.
		int retVal = response.getParamInt(0);
		if (retVal != SSR_SAFETY_COMMANDO_SUCCESSFUL) {
			throw new IllegalStateException("Safety Command SSR failed with code: " + retVal);
		}
	}
}
