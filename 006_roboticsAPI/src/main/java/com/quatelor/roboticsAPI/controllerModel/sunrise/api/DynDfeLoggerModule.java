package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import java.util.Locale;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseCompoundMode;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseCompoundType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

public class DynDfeLoggerModule extends Module {

	public enum DataTypes {
		Int(0), Double(2);

		private int _value;

		DataTypes(int value) {
			this._value = value;
		}

		public int getValue() {
			return _value;
		}
	}

	private int _dfeCount = 0;

	private int _convFactorCount = 0;

	private static final String DFE_PREFIX = "DFE_";
	private static final String CONVERSIONFACTOR_PREFIX = "ConversionFactor_";
	private static final String NAME = "SuMoDynDFELogger";

	/**
	 * 
	 * @param instanceName
	 * @param logFileSize
	 * @param logFileName
	 *            if null, default file name will be used
	 */
	public DynDfeLoggerModule(String instanceName, int logFileSize, String logFileName) {
		super(NAME);
		this.setInstanceName(instanceName);
		this.addParameter("LogSize", logFileSize);

		if (logFileName != null) {
			this.addParameter("LogFileName", logFileName);
		}
	}

	/**
	 * 
	 * @param loadname
	 *            name of logger module
	 * @param instanceName
	 *            name of instance
	 * @param logFileSize
	 * @param logFileName
	 *            if null, default file name will be used
	 */
	public DynDfeLoggerModule(String loadname, String instanceName, int logFileSize, String logFileName) {
		super(loadname);
		this.setInstanceName(instanceName);
		this.addParameter("LogSize", logFileSize);

		if (logFileName != null) {
			this.addParameter("LogFileName", logFileName);
		}
	}

	/**
	 * Adds DFE to logged data
	 * 
	 * @param portName
	 *            name of inport, will be used for logging
	 * @param dataType
	 *            vector values: Int, Double
	 * @return inport of logger, can be connected to outport
	 */
	public InPort addLoggableDFE(String portName, DataTypes dataType, int arraySizeDim1, int arraySizeDim2) {
		addParameter(String.format("%s%03d", DFE_PREFIX, _dfeCount++), String.format("%s %d %d %d", portName,
				dataType.getValue(), arraySizeDim1, arraySizeDim2));
		return addInPort(portName);
	}

	public void addConversionFactor(String portName, double conversionFactor) {
		String parameter = String.format(Locale.ROOT, "%s %f", portName, conversionFactor);
		String modulParamName = String.format("%s%03d", CONVERSIONFACTOR_PREFIX, _convFactorCount++);
		addParameter(modulParamName, parameter);
	}

	/**
	 * Loads the module to the SunriseController
	 * 
	 * @param controller
	 * @return true - if successful, false - otherwise
	 */
	public static boolean loadDynDFELogger(SunriseController controller, String instanceName) {
		SSR ssrLoad = SSRFactory.createLoadCompound(SunriseCompoundType.Module, instanceName, NAME,
				SunriseCompoundMode.KernelMode, "");

		// load DynDfeLogger
		Message response = controller.sendSynchronousSSR(ssrLoad);

		CompoundLoadResult loadResult = CompoundLoadResult.createFromNumber(response.getParamInt(0));

		// ignore if compound file still loaded
		if (loadResult == CompoundLoadResult.OK || loadResult == CompoundLoadResult.OKWithStillLoadedCompoundObjFile) {
			return true;
		} else if (loadResult == CompoundLoadResult.CompoundInstanceAlreadyRunning) {
			return false;
		} else { // otherwise throw exception
			throw new IllegalStateException("Unable to load DynDfeLogger Instance, reason: " + loadResult);
		}
	}

	public static boolean unloadDynDFELogger(SunriseController controller, String instanceName) {
		// unload DynDfeLogger
		SSR ssrUnload = SSRFactory.createUnloadCompound(instanceName);
		Message response = controller.sendSynchronousSSR(ssrUnload);

		CompoundLoadResult result = CompoundLoadResult.createFromNumber(response.getParamInt(0));

		return result == CompoundLoadResult.OK || result == CompoundLoadResult.OKWithStillLoadedCompoundObjFile;
	}
}
