/*
 * Describes the interpolation module of a robot's motion stack. The constructor checks the device
 * name, stores the device and queue names as parameters, and creates the module's fixed set of in
 * and out ports, which other code wires through the getters. At runtime, sendPauseRequest asks the
 * module's SPR to pause, and checkModuleEvent reads IPO_INFO events. When a pause or safety stop
 * is reported, checkModuleEvent records the reported axis values so that getPausedAxes can hand
 * out copies afterwards. addPathTriggerDFEParameter accumulates path trigger entries in one list
 * parameter and adds an out port for each entry.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.MotionEvent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.deviceModel.Robot;

import java.util.ArrayList;
import java.util.List;

public class IpoModule extends Module
{
	public static final int IPO_SHUTDOWN = -1;
	public static final int IPO_IDLE = 0;
	public static final int IPO_ACTIVE = 1;

	private final OutPort _axCmd;

	private final OutPort _tool;

	private final OutPort _ipoFinishedId;

	private final OutPort _activeIpoId;

	private final OutPort _ipoRemainingTime;

	private final OutPort _bcoLost;

	private final OutPort _ipoActive;

	private final OutPort _ipoSprState;

	// For override
	private final OutPort _overrideAct;

	private final OutPort _finishNow;

	private final OutPort _stopRequestOutPort;

	private final InPort _axMsr;

	private final InPort _stopRequestInPort;

	private final InPort _overrideCmd;

	private final InPort _safetyStop;

	private final Robot _device;

	/**
	 * Holds the AXIS_ACT values from the latest pause or safety stop event. It is reset to null by
	 * an IPO_INFO event that carries neither flag, or by one with a malformed flag.
	 */
	private double[] _pausedJoints;

	public IpoModule(Robot device)
	{
		super("KrosIpo");
		setInstanceName("Ipo");
		_device = device;
		// The name is checked before any parameter is added, so a nameless device fails before the
		// module is configured.
		if (CommonUtil.isNullOrEmpty(device.getName()))
		{
			throw new IllegalArgumentException("deviceName is null or empty");
		}
		addParameter("DeviceName", device.getName());
		// The queue name is the simple class name of the running application, and
		// MotionCommandModule uses the same value.
		addParameter("QueueName", device.getController().getContext().getApplicationClass().getSimpleName());

		_axCmd = addOutPort("AxCmd");
		_tool = addOutPort("Tool");
		_ipoFinishedId = addOutPort("IpoFinishedID");
		_activeIpoId = addOutPort("ActiveIpoID");
		_ipoRemainingTime = addOutPort("IpoRemainingTime");
		_bcoLost = addOutPort("BcoLost");
		_ipoActive = addOutPort("IpoActive");
		_ipoSprState = addOutPort("IpoSprState");

		_overrideCmd = addInPort("OverrideCmd");
		_overrideAct = addOutPort("OverrideAct");
		_finishNow = addOutPort("FinishNow");

		// This out port shares the name "SafetyStopState" with the in port created below. The two
		// are kept apart by their fields and getters.
		_stopRequestOutPort = addOutPort("SafetyStopState");

		_axMsr = addInPort("AxMsr");
		_stopRequestInPort = addInPort("StopRequest");
		_safetyStop = addInPort("SafetyStopState");
	}

	public OutPort getAxCmd()
	{
		return _axCmd;
	}

	public OutPort getTool()
	{
		return _tool;
	}

	public OutPort getIpoFinishedId()
	{
		return _ipoFinishedId;
	}

	public OutPort getActiveIpoId()
	{
		return _activeIpoId;
	}

	public OutPort getIpoRemainingTime()
	{
		return _ipoRemainingTime;
	}

	public OutPort getBcoLost()
	{
		return _bcoLost;
	}

	public OutPort getIpoActive()
	{
		return _ipoActive;
	}

	public OutPort getIpoSprState()
	{
		return _ipoSprState;
	}

	public OutPort getStopRequestOutPort()
	{
	    return _stopRequestOutPort;
	}

	public InPort getAxMsr()
	{
		return _axMsr;
	}

	public InPort getStopRequestInPort()
	{
		return _stopRequestInPort;
	}
	
	public void sendPauseRequest(SunriseController controller)
	{
	    // The request is addressed by the module SPR's runtime ID and this instance name, and
	    // carries an integer parameter MotionPause set to 1.
	    SSR request = SSRFactory.createCompoundRequest(getSPR().getRuntime().getId(), getInstanceName(), "MotionPause");
	    SerializableInteger param = new SerializableInteger(1);
	    param.setParameterName("MotionPause");
	    request.addParam(param);
	    
	    controller.sendAsynchronousSSR(request);
	}
	
	/**
	 * Returns NO_EVENT for messages about other instances or other event types, and in those cases
	 * the stored joints are left unchanged. MOTION_PAUSED is checked before MOTION_SAFETY_STOP, so
	 * an event carrying both flags is reported as a pause.
	 */
	public MotionEvent checkModuleEvent(Message message)
	{
	    String instanceName = message.getParamString(0);
	    if (getInstanceName().equals(instanceName))
        {
	        String eventType = message.getParamString(1);
	        if ("IPO_INFO".equals(eventType))
	        {
	            ISerializableType pauseBlob = message.getParam("MOTION_PAUSED");
	            if (pauseBlob != null)
	            {
	                SerializableDoubleArray joints = (SerializableDoubleArray)
                            message.getParam("AXIS_ACT");
                    if (joints != null)
                    {
                        _pausedJoints = joints.getValue();
                        
                        return MotionEvent.MOTION_PAUSED;
                    }

                    // A flagged event without AXIS_ACT counts as malformed, so the stale joints
                    // are cleared before throwing.
                    _pausedJoints = null;
                    throw new IllegalArgumentException("Incorrect format of \"IPO_INFO\" event");
	            }
	            
	            pauseBlob = message.getParam("MOTION_SAFETY_STOP");
                if (pauseBlob != null)
                {
                    SerializableDoubleArray joints = (SerializableDoubleArray)
                            message.getParam("AXIS_ACT");
                    if (joints != null)
                    {
                        _pausedJoints = joints.getValue();
                        
                        return MotionEvent.MOTION_SAFETY_STOP;
                    }

                    _pausedJoints = null;
                    throw new IllegalArgumentException("Incorrect format of \"IPO_INFO\" event");
                }
	            
	            // An IPO_INFO event without either flag means no pause is current, so the stored
	            // joints are discarded.
	            _pausedJoints = null;
	        }
        }
	    
	    return MotionEvent.NO_EVENT;
	}
	
	public double[] getPausedAxes()
	{
	    if (null == _pausedJoints)
	        return null;
	    
	    // A copy is returned, so callers cannot alter the stored values; null means no pause has
	    // been recorded.
	    return _pausedJoints.clone();
	}

	public void setResumeFlag(boolean resume)
	{
		// The flag is sent to the controller as an integer, 1 or 0.
		addParameter("Reactivate", resume ? 1 : 0);
	}

	public OutPort getOverrideAct()
	{
		return _overrideAct;
	}

	public InPort getOverrideCmd()
	{
		return _overrideCmd;
	}

	public OutPort getFinishNow()
	{
		return _finishNow;
	}

	public Robot getPausedDevice()
	{
	    return _device;
	}

	public InPort getSafetyStopState()
	{
		return _safetyStop;
	}

    public void addPathTriggerDFEParameter(String parameterValue, String dfeName)
    {
        String parameterName = "PathTrigger";
        Parameter<?> parameter = tryGetParameter(parameterName);
        List<String> triggers = null;
        
        // The first call creates the list. Later calls append to the existing list, and any other
        // value type stored under PathTrigger is rejected.
        if (parameter == null)
        {
            triggers = new ArrayList<String>();
        }
        else if (parameter.getValue() instanceof List)
        {
           triggers = (List<String>) parameter.getValue();
        }
        else
        {
            throw new IllegalStateException(
                    "Found already existing module parameter with wrong type.");
        }

        triggers.add(parameterValue);
        // Only the first call registers the parameter, because later calls change the already
        // registered list directly.
        if (parameter == null)
        {
            addParameter(parameterName, triggers);
        }
        
        // Every call adds a new out port, even when the same trigger value is added again.
        addOutPort(dfeName);
    }
}
