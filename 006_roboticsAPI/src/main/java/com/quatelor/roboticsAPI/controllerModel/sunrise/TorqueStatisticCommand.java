/*
 * Controller command that carries an LBR, a flag telling whether torque is measured, an SPR
 * attached later through setStatisticSPR, and a per-joint array of doubles created on demand. The
 * controller is always taken from the LBR.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

public class TorqueStatisticCommand implements IControllerCommand {
	private SPR _spr;
	private LBR _lbr;
	private boolean _isTorqueMeasured;
	private SerializableDoubleArray _maxAbsTorqueStatisticData;
	
	/**
	 * Rejects a null LBR because getController and createStatisticData both dereference it.
	 */
	public TorqueStatisticCommand(LBR lbr, boolean isTorqueMeasured) {
		if (lbr == null) {
			throw new IllegalArgumentException("LBR object cannot be null!");
		}
		_lbr = lbr;
		_isTorqueMeasured = isTorqueMeasured;
	}
	
	@Override
	public final Controller getController() {
		return _lbr.getController();
	}

	public final LBR getLBR() {
		return _lbr;
	}
	
	public boolean isTorqueMeasured() {
		return _isTorqueMeasured;
	}
	
	public void setStatisticSPR(SPR spr){
		_spr = spr;
	}
	
	public SPR getStatisticSPR() {
		return _spr;
	}
	
	/**
	 * Creates the array once, sized to the LBR's joint count, and later calls keep the existing
	 * array; getStatisticData returns null until this method has run.
	 */
	public void createStatisticData(){
		if(_maxAbsTorqueStatisticData == null){
			_maxAbsTorqueStatisticData = new SerializableDoubleArray(getLBR().getJointCount());
		}
	}
	
	public SerializableDoubleArray getStatisticData(){
		return _maxAbsTorqueStatisticData;
	}
	
	
	@Override
	public ICommandRuntimeData getRuntimeData() {
		return null;
	}

	@Override
	public void acquireResources(ICommandContainer container) throws InterruptedException {
		
	}
	
	@Override
	public void releaseResources(ICommandContainer container) {
		
	}
}
