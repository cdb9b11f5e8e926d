/*
 * Configures a "DFEStatistic" module with a single "in" port, whose element type and dimension are
 * given as parameters. Callers add min, max or maxAbs out ports as needed. Each added out port
 * comes with a parameter of the same name set to 0.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class DFEStatisticModule extends Module
{
    private final InPort _inPort;

    /**
     * The names of the outports.
     * 
     */
    public static enum OutPortType
    {
        MIN, MAX, MAX_ABS;
    }

    /**
     * The name of the module type as stored in the registry.
     * 
     */
    private static final String MODULE_NAME = "DFEStatistic";

    /**
     * The given type defines the type of the inport
     * 
     */
    public static enum ValueType
    {
        DOUBLE, INTEGER, REAL;
    }

    public DFEStatisticModule(String instanceName, ValueType valueType, int dim)
    {
        super(MODULE_NAME);

        setInstanceName(instanceName);
        // A null valueType makes the switch throw NullPointerException after the instance name is
        // set but before any parameter is added.
        String typeName = "";

        switch (valueType)
        {
        case DOUBLE:
            typeName = "double";
            break;
        case INTEGER:
            typeName = "integer";
            break;
        case REAL:
            typeName = "real";
            break;
        default:
            throw new IllegalArgumentException(
                "The provided value type is undefined!");
        }
        addParameter("type", typeName);
        // The dim value is passed on as given, without a range check.
        addParameter("dim", dim);

        _inPort = addInPort("in");
    }

    public OutPort addStatisticPort(OutPortType type)
    {
        String typeName = "";
        switch (type)
        {
        case MAX_ABS:
            typeName = "maxAbs";
            break;
        case MAX:
            typeName = "max";
            break;
        case MIN:
            typeName = "min";
            break;
        default:
            throw new IllegalArgumentException("The provided type is undefined!");
        }
        // The parameter and the out port share one name, e.g. MAX_ABS yields parameter "maxAbs" =
        // 0 and out port "maxAbs".
        addParameter(typeName, 0);
        return addOutPort(typeName);
    }
    
    public InPort getInPort()
    {
        return _inPort;
    }
}
