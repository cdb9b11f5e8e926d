package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DynDfeLoggerModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.DynDFELoggerModule;

/**
 * 
 * Extends the DynDFELoggerModule to allow flexible DFE logging, with the possibility to add
 * multiple loggable DFEs to one module.
 * 
 */
public class AdvancedDfeLogger extends DynDFELoggerModule
{
    private int _dfeCount = 0;

    private static final String DFE_PREFIX = "DFE_";

    /**
     * Constructor of Dynamic DFE logger.
     * 
     * @param instanceName
     *            instance name of the module.
     * @param logFileName
     *            name of the log file.
     */
    public AdvancedDfeLogger(String instanceName, String logFileName)
    {
        setInstanceName(instanceName);
        addParameter("LogFileName", logFileName);
    }

    /**
     * Add a loggable DFE to this module.
     * 
     * @param portName
     *            name of the port to add.
     * @param dataType
     *            data type, depending on the port data that should be logged.
     * @param arraySizeDim1
     *            first dimension of the according data structure.
     * @param arraySizeDim2
     *            second dimension of the according data structure.
     * @return port handle to connect the module.
     */
    public InPort addLoggableDFE(String portName, DynDfeLoggerModule.DataTypes dataType, int arraySizeDim1, int arraySizeDim2)
    {
        addParameter(String.format("%s%03d", DFE_PREFIX, _dfeCount++), String.format("%s %d %d %d", portName, dataType.getValue(), arraySizeDim1, arraySizeDim2));

        return addInPort(portName);
    }

}
