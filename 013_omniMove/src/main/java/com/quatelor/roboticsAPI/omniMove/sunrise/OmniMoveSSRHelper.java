package com.quatelor.roboticsAPI.omniMove.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.omniMove.OmniMovePlatform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmniMoveSSRHelper {
	private static final Logger LOG = LoggerFactory.getLogger(OmniMoveSSRHelper.class);
	
	private OmniMovePlatform _platform;
	private SunriseController _controller;

	static final private String observerName = "MobPlatObs@";

	public OmniMoveSSRHelper(OmniMovePlatform aPlatform) {
		_platform = aPlatform;
		_controller = (SunriseController) _platform.getController();
	}

	/**
	 * get the safetyState from the mobplat via SSR
	 * 
	 * @return
	 * <ul><li>0 = all OK</li>
	 * <li>1 = object in laser1 safety zone</li>
	 * <li>2 = object in laser2 safety zone</li>
	 * <li>4 = wireless emergency stop button pressed</li>
	 * <li>8 = emergency stop button pressed</li>
	 * <li>16 = brakes open</li>
	 * </ul>
	 * A higher number is the sum of multiple problems
	 */
	public int getSafetyState() {
		SSR ssr = SSRFactory.requestDFEData(_platform.getName(),
				observerName + _platform.getName(),
				new String[] { "DBG_safetyStates" });
		Message ssrAnswer = _controller.sendSynchronousSSR(ssr);
		int[] safetyState = ssrAnswer.getParamIntArray(0);
		return safetyState[0];
	}

	/**
	 * will reset all errors of the mobileplatforms drives. Does not reset
	 * errors on other devices like the iiwa or the torque controller
	 */
	public void acknowledgePlatformDriveErrors(){
            SSR ssr = SSRFactory.request("GeneralDeviceRequest",
            		new ISerializableType[] { new SerializableString(_platform.getName()),
     				new SerializableString("AckError"), 
     				new SerializableInteger(-1) });
            
            _controller.sendSynchronousSSR(ssr);
	}

	/**
	 * Will reset all errors in the SSR Interpreter and in the mobileplatforms drives<br/>
	 * Does <b>not</b> reset
	 * errors in other devices like the iiwa or the torque controller 
	 */
	public void acknowledgeAllErrorsAndKillAll(){
		_controller.acknowledgeError();
		acknowledgePlatformDriveErrors();
	}
	
	/**
	 * creates an SSR with "DevObsCmd" as requestType and platformname and platformObservername as params
	 * @return SSR like SSRFactory.Request
	 */
	private SSR createDevObsCmdSSR() {
		SSR anSSR = new SSR();
		anSSR.setRequestType("DevObsCmd");
		anSSR.addParam(_platform.getName());
		anSSR.addParam(observerName + _platform.getName());
		return anSSR;
	}

	/**
	 * sends "StartTrace" SSR to the mobplat observer with the parameters 30000 and 1
	 */
	public void sendStartTrace() {
		SSR anSSR = createDevObsCmdSSR();
		anSSR.addParam("StartTrace");
		anSSR.addParam(30000);
		anSSR.addParam(1);
		_controller.sendSynchronousSSR(anSSR);
		LOG.debug("Starting trace");
	}

	/**
	 * sends "WriteToFile" SSR to the mobplat observer that will terminate the trace and write it to file
	 */
	public void sendStopTrace() {
		SSR anSSR = createDevObsCmdSSR();
		anSSR.addParam("WriteToFile");
		_controller.sendSynchronousSSR(anSSR);
		LOG.debug("Stopping Trace");
	}


	/**
	 * sends an "OdoResetPose" SSR that sets the odometry of the mobplat to the
	 * given pose, logging the platform position before and after.
	 */
	public void setOdometry(double x, double y, double theta) {
		SSR anSSR = createDevObsCmdSSR();
		anSSR.addParam("SetOdo");
		anSSR.addParam("OdoResetPose");
		double thePose[] = new double[3];
		thePose[0] = x;
		thePose[1] = y;
		thePose[2] = theta;
		anSSR.addParam(thePose);

		printPosition("before setOdo ");
		_controller.sendSynchronousSSR(anSSR);
		printPosition("after setOdo  ");
	}

	public void printPosition(String text) {
		double[] position = _platform.getPosition();
		double xInMM = position[0] * 1000;
		double yInMM = position[1] * 1000;
		double angle = position[2] * 180 / Math.PI;
		LOG.info("{} xinMM {} yInMM {} angleInGrad {}", text, xInMM, yInMM, angle);
	}
/**
 * readout voltage sensor
 * @return Voltages. 0 = PC24V Main Board, 1 = Safety Board 
 */
	public double[] getVoltage() {
		SSR ssr = SSRFactory.requestDFEData(_platform.getName(), observerName+_platform.getName(), new String[] { "voltageMsr" });
		Message ssrAnswer = _controller.sendSynchronousSSR(ssr);
		return ssrAnswer.getParamDoubleArray(0);
	}
/**
 * 
 * @return cart external forces (x,y, torque_z)
 */
	public double[] getExternalCartForce() {
		SSR ssr = SSRFactory.requestDFEData(_platform.getName(), observerName+_platform.getName(), new String[] { "cartForceExt" });
		Message ssrAnswer = _controller.sendSynchronousSSR(ssr);
		return ssrAnswer.getParamDoubleArray(0);
	}
/**
 * 
 * @return sum of the superposed and external forces (x,y, torque_z)
 */
	public double[] getTotalAppliedCartForce() {
		SSR ssr = SSRFactory.requestDFEData(_platform.getName(), observerName+_platform.getName(), new String[] { "cartForceMsr" });
		Message ssrAnswer = _controller.sendSynchronousSSR(ssr);
		return ssrAnswer.getParamDoubleArray(0);
	}
}
