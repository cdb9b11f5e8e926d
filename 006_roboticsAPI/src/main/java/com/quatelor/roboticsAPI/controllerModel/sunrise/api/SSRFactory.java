package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseCompoundMode;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseCompoundType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageParameterSerializer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.geometricModel.LoadData;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixRotation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.ioModel.BitSetConverter;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.SunriseIOType;

import java.util.BitSet;

/**
 * Factory class for creating a specific sunrise service requests (SSRs).
 * 
 * TODO make package-private.
 */
public final class SSRFactory
{
    /**
     * Constant for the SunRise SSR CompoundRequest Request.
     */
    public static final String COMPOUND_REQUEST = "CompoundRequest";

    /**
     * Constant for the SunRise SSR RemoteProcedureCall Request.
     */
    public static final String REMOTE_PROCEDURE_CALL = "RemoteProcedureCall";

    private static final String GET_IO_DETAILS_SSR_NAME = "GetIODetails";

    private SSRFactory()
    {
        // Utility class without instances.
    }

    public static SSR createGetDeviceTagSSR(String deviceName, String tagName)
    {
        SSR ssr = requestDeviceFunction(deviceName, "GetDeviceTag");
        ssr.addParam(tagName);

        return ssr;
    }

    public static SSR createGetDeviceListSSR()
    {
        return request("SystemDeviceList");
    }

    public static SSR createGetCurrentBaseFlangeTransformationSSR(String robotName)
    {
        return requestDFEData(robotName, "", "cartPoseFrmMsr");
    }

    public static SSR createGetCurrentForceSSR(String deviceName)
    {
        return requestDFEData(deviceName, "", "extForceMsr");
    }

    public static SSR createGetMeasuredTorqueSSR(String deviceName)
    {
        return requestDFEData(deviceName, "", "axisTauMsr");
    }

    public static SSR createGetExternalTorqueSSR(String deviceName)
    {
        return requestDFEData(deviceName, "", "axisTauExtMsr");
    }

    public static SSR createGetSystemStateSSR()
    {
        return request("GetSystemState");
    }

    public static SSR createGetSunriseState()
    {
        return request("GetSunriseState");
    }

    public static SSR createGetStatePorts()
    {
        return request("GetStatePorts");
    }

    public static SSR createGetStatePortState(String statePortID)
    {
        SSR ssr = request("GetStatePortState");
        ssr.addParam(statePortID);
        return ssr;
    }

    public static SSR createGetSafetySignalsSSR(String deviceName)
    {
        SSR ssr = request("GetSafetySignals");
        ssr.addParam(deviceName);

        return ssr;
    }

    public static SSR createSimulateSafetySignalSSR()
    {
        return request("SimulateSafetySignal");
    }

    public static SSR createSafetyCommandSSR(int command)
    {
        SSR ssr = request("SafetyCommand");
        ssr.addParam(command);

        return ssr;
    }

    public static SSR createLoadCompound(SunriseCompoundType compoundType, String compoundInstanceName,
            String compoundObjName, SunriseCompoundMode compoundMode, String sprLayerName)
    {
        SSR ssr = request("LoadCompound");

        ssr.addParam(compoundType.ordinal());// 0
        ssr.addParam(compoundInstanceName);// 1
        ssr.addParam(compoundObjName);// 2

        if (compoundInstanceName.indexOf('@') >= 0)
        {
            ssr.addParam(compoundInstanceName.substring(compoundInstanceName.indexOf('@') + 1));
        }
        else
        {
            ssr.addParam("");
        } // 3

        ssr.addParam(compoundMode.ordinal()); // 4
        ssr.addParam(sprLayerName);// 5

        return ssr;
    }

    public static SSR createUnloadCompound(String compoundInstanceName)
    {
        SSR ssr = request("UnloadCompound");
        ssr.addParam(compoundInstanceName);

        return ssr;
    }

    public static SSR createReloadCompound(String compoundInstanceName)
    {
        SSR ssr = request("ReloadCompound");
        ssr.addParam(compoundInstanceName);

        return ssr;
    }

    /**
     * remote procedure call.
     * 
     * @param functionName
     *            function name
     * @param args
     *            serializable arguments
     * 
     * @return created ssr
     */
    public static SSR remoteProcedureCall(String functionName, ISerializableType... args)
    {
        SSR ssr = new SSR();
        ssr.setRequestType("RemoteProcedureCall");
        ssr.addParam(functionName);

        for (ISerializableType arg : args)
        {
            if (arg != null)
            {
                ssr.addParam(arg);
            }
        }

        return ssr;
    }

    /**
     * convenience method to create a SSR with type {@code functionName} and convert the given java parameter objects to
     * ISerializableType.
     * <p>
     * Uses {@link MessageParameterSerializer} for the conversion.
     * 
     * @param functionName
     *            SSR type
     * @param args
     *            the parameters of the SSR
     * 
     * @return created ssr
     */
    public static SSR request(String functionName, Object... args)
    {
        ISerializableType[] arguments = new ISerializableType[args.length];
        for (int i = 0; i < args.length; i++)
        {
            Object obj = args[i];
            if (obj != null)
            {
                arguments[i] = MessageParameterSerializer.convert(obj);
            }
        }
        return request(functionName, arguments);
    }

    /**
     * Creates a SunriseServiceRequest with the <tt>functionName</tt> and passes the arguments <tt>args</tt> as parameters to the
     * SunriseServiceRequest.
     * 
     * @param functionName
     *            The name which identifies the function on the Sunrise Cabinet for the sunrise service request.
     * @param args
     *            optional parameter list of arguments, which will be passed to the function on the Sunrise Cabinet. <b>Caution: The
     *            order of the parameters is important.</b>
     * 
     * @return created ssr
     */
    public static SSR request(String functionName, ISerializableType... args)
    {
        SSR ssr = new SSR();
        ssr.setRequestType(functionName);

        for (ISerializableType arg : args)
        {
            if (arg != null)
            {
                ssr.addParam(arg);
            }
        }

        return ssr;
    }

    /**
     * request device observer data.
     * 
     * @param deviceName
     *            device name
     * @param observerName
     *            device observer name
     * @param dataNames
     *            data names
     * 
     * @return created ssr
     */
    public static SSR requestDFEData(String deviceName, String observerName, String... dataNames)
    {
        SSR ssr = new SSR();
        ssr.setRequestType("DeviceObserverDFE");
        ssr.addParam(deviceName);
        ssr.addParam(observerName);

        for (String dataName : dataNames)
        {
            ssr.addParam(dataName);
        }

        return ssr;
    }

    /**
     * general device request.
     * 
     * @param deviceName
     *            device name
     * @param deviceFunction
     *            device function
     * 
     * @return created ssr
     */
    public static SSR requestDeviceFunction(String deviceName, String deviceFunction)
    {
        return request("GeneralDeviceRequest", new SerializableString(deviceName), new SerializableString(deviceFunction));
    }

    public static SSR createBusCommandSSR(String deviceName, String busCommand, int jointIndex, int[] intDataIn, double[] doubleDataIn)
    {
        SSR ssr = requestDeviceFunction(deviceName, "BusCommand");

        ssr.addParam(busCommand);
        ssr.addParam(jointIndex);
        ssr.addParam(intDataIn);
        ssr.addParam(doubleDataIn);

        return ssr;
    }

    public static SSR createResetTorqueGMSSSR(String deviceName, int drive, double torque)
    {
        SSR ssr = requestDeviceFunction(deviceName, "ResetTorqueGMS");

        ssr.addParam(drive);
        ssr.addParam(torque);

        return ssr;
    }

    public static SSR createUnmasterTorqueGMSSSR(String deviceName, int drive)
    {
        SSR ssr = requestDeviceFunction(deviceName, "UnmasterTorqueGMS");

        ssr.addParam(drive);

        return ssr;
    }

    public static SSR createResetTorqueSSR(String deviceName, int drive, double torque)
    {
        SSR ssr = requestDeviceFunction(deviceName, "ResetTorque");

        ssr.addParam(drive);
        ssr.addParam(torque);

        return ssr;
    }

    public static SSR createSetOverrideSSR(String robotName, double override)
    {
        return request("SetGlobalOverride", new SerializableDouble(override));
    }

    public static SSR createGetOverrideSSR(String robotName)
    {
        return request("GetGlobalOverride");
    }

    public static SSR createSystemModuleListSSR(SunriseCompoundType type)
    {
        SSR ssr = request("SystemModuleList");
        ssr.addParam(type.getTypeName());

        return ssr;
    }

    /**
     * general compound request.
     * 
     * @param sprId
     *            SPR id
     * @param instanceName
     *            compound instance name
     * @param requestType
     *            request type
     * @param args
     *            additional parameters
     * @return created ssr
     */
    public static SSR createCompoundRequest(long sprId, String instanceName, String requestType, Object... args)
    {
        Object[] arguments = new Object[3 + args.length];

        arguments[0] = Double.longBitsToDouble(sprId);
        arguments[1] = instanceName;
        arguments[2] = requestType;

        System.arraycopy(args, 0, arguments, 3, args.length);

        return request(COMPOUND_REQUEST, arguments);
    }

    public static SSR createGenericWriteAnalogIOSSR(String ioGroupName, String ioName, double value)
    {
        return request("GenericWriteIO", getFullIOName(ioGroupName, ioName), IOTypes.ANALOG.getSunriseType().toString(), value);
    }

    public static SSR createGenericWriteDigitalIOSSR(String ioGroupName, String ioName, boolean value)
    {
        // Always uses IOTypes.BOOLEAN regardless of output or input.

        final BitSet bitSet = new BitSet();
        bitSet.set(0, value);
        return createGenericWriteDigitalIOSSR(ioGroupName, ioName, IOTypes.BOOLEAN, BitSetConverter.toByteArray(bitSet, 8));
    }

    public static SSR createGenericWriteDigitalIOSSR(String ioGroupName, String ioName, int ioSize, boolean signed, long value)
    {
        final BitSet bitSet = new BitSet();
        final IOTypes type = signed ? IOTypes.INTEGER : IOTypes.UNSIGNED_INTEGER;
        type.toBitSet(value, bitSet, ioSize);
        return createGenericWriteDigitalIOSSR(ioGroupName, ioName, type, BitSetConverter.toByteArray(bitSet, 8));
    }

    private static SSR createGenericWriteDigitalIOSSR(String ioGroupName, String ioName, IOTypes ioType, byte[] value)
    {
        SSR ssr = new SSR();

        ssr.setRequestType("GenericWriteIO");
        ssr.addParam(getFullIOName(ioGroupName, ioName));
        ssr.addParam(ioType.getSunriseType().toString());
        ssr.addParam(value);

        return ssr;
    }

    public static SSR createGenericReadIOSSR(String ioGroupName, String ioName, SunriseIOType ioType, boolean isOutput)
    {
        SSR ssr = new SSR();

        ssr.setRequestType("GenericReadIO");
        ssr.addParam(getFullIOName(ioGroupName, ioName));
        ssr.addParam(ioType.toString());

        if (isOutput)
        {
            ssr.addParam("Output");
        }

        return ssr;
    }

    public static SSR createGetIOGroupsSSR()
    {
        return request("GetIOGroups");
    }

    /**
     * Get IO Details for all IOs
     * 
     * @param fullDetails
     *            whether full details are requested
     * @return created ssr
     */
    public static SSR createGetIODetailsSSR(boolean fullDetails)
    {
        return request("GetIODetails", CommonUtil.booleanToInt(fullDetails));
    }

    /**
     * get IO Details for a single IO Signal
     * 
     * @param ioGroupName
     *            IO group name
     * @param ioName
     *            IO name
     * @param isOutput
     *            whether the IO is an output
     * @param fullDetails
     *            whether full details are requested
     * @return created ssr
     */
    public static SSR createGetIODetailsSSR(String ioGroupName, String ioName, boolean isOutput, boolean fullDetails)
    {
        final SSR ssr = new SSR();
        ssr.setRequestType(SSRFactory.GET_IO_DETAILS_SSR_NAME);
        ssr.addParam(CommonUtil.booleanToInt(fullDetails));
        ssr.addParam(2);
        ssr.addParam(SSRFactory.getFullIOName(ioGroupName, ioName));
        if (isOutput)
        {
            ssr.addParam("Output");
        }
        else
        {
            ssr.addParam("Input");
        }
        return ssr;
    }

    /**
     * Get IO Details for a IO group
     * 
     * @param ioGroupName
     *            IO group name
     * @param fullDetails
     *            whether full details are requested
     * @return created ssr
     */
    public static SSR createGetIODetailsSSR(String ioGroupName, boolean fullDetails)
    {
        return request("GetIODetails", CommonUtil.booleanToInt(fullDetails), 0, ioGroupName);
    }

    /**
     * Get IO Details for a IO Bus Instance
     * 
     * @param busDriverName
     *            bus driver name
     * @param busInstanceName
     *            bus instance name
     * @param fullDetails
     *            whether full details are requested
     * @return created ssr
     */
    public static SSR createGetIODetailsSSR(String busDriverName, String busInstanceName, boolean fullDetails)
    {
        return request("GetIODetails", CommonUtil.booleanToInt(fullDetails), 1, busDriverName, busInstanceName);
    }

    private static String getFullIOName(String ioGroup, String ioName)
    {
        return ioGroup + "." + ioName;
    }

    /**
     * 
     * @param device
     *            the device name
     * @param observerName
     *            the observer name
     * @param dfeName
     *            the DFE map Name
     * 
     * @return created ssr
     */
    public static SSR createGetBooleanDeviceObserverInformation(String device, String observerName, String dfeName)
    {
        return requestDFEData(device, observerName, dfeName);
    }

    /**
     * create SSR for calculating external force and torque.
     * 
     * @param deviceName
     *            the device name
     * @param measureTransformation
     *            the measurement transformation. Can be null.
     * @param orientationTransformation
     *            the orientation transformation. Can be null.
     * @param robRoot
     *            the transformation of the robot root. Can be null.
     * @param toolLoadData
     *            the load data of mounted tool
     * @return create sunrise service request
     */
    public static SSR createCalculateExternalForceAndTorqueSSR(String deviceName, ITransformation measureTransformation,
            ITransformation orientationTransformation, ITransformation robRoot, LoadData... toolLoadData)
    {
        SSR ssr = new SSR();

        ssr.setRequestType("CalcExtForceTorque");
        ssr.addParam(deviceName);// 0

        // gravityOnly
        ssr.addParam(""); // 1

        // number kinematic loads
        ssr.addParam(toolLoadData.length);// 2

        // vector of kinematic loads:
        for (LoadData load : toolLoadData)
        {
            ssr.addParam(load.getMass());// list2.3

            double[] centerOfMassArray = XyzAbcTransformation.of(load.getCenterOfMass()).toArray();
            ssr.addParam(centerOfMassArray);// list2.4

            ssr.addParam(load.getInertia().toVector().toArray());
        } // end kinematic loads

        // robRoot transformation
        double[] robRootArray = XyzAbcTransformation.of(robRoot != null ? robRoot : Transformation.IDENTITY).toArray();
        ssr.addParam(robRootArray); // 3

        // measurement transformation
        if (measureTransformation != null)
        {
            ssr.addParam(MatrixTransformation.of(measureTransformation).toRowFirstArray());// 4
        }
        // orientation transformation
        if (orientationTransformation != null)
        {
            if (measureTransformation == null)
            {
                // the measurement transformation must precede the orientation
                ssr.addParam(MatrixTransformation.IDENTITY.toRowFirstArray());
            }

            ssr.addParam(MatrixRotation.of(orientationTransformation.getRotation()).toRowFirstArray());// 5
        }

        return ssr;
    }

    public static SSR createMachineDataRequest(String deviceName, String... args)
    {
        SSR ssr = new SSR();

        ssr.setRequestType("RemoteProcedureCall");
        ssr.addParam("GetMachineData");
        ssr.addParam(deviceName);

        for (String arg : args)
        {
            ssr.addParam(arg);
        }

        return ssr;
    }

    public static SSR createNGPerfTimerSSR(String command)
    {
        SSR ssr = request("NGPerfTimer");
        ssr.addParam(command);

        return ssr;
    }

    public static SSR createSetESMStateSSR(int stateNumber)
    {
        return request("SafetyCommand", 4, stateNumber);
    }

    public static SSR createSetSafetyWorkpieceSSR(int wpNumber)
    {
        return request("SafetyCommand", 3, wpNumber);
    }
}
