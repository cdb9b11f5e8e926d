/*
 * Declares a measurement-to-command module instance with fixed names: six outputs and three
 * inputs, where one input and one output share the StopMotionRequest name. It holds no logic of
 * its own. Callers fetch the ports through the getters to wire them to other modules.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

@SuppressWarnings("javadoc")
public class MeasureToCommandModule extends Module
{
	/**
	 * These public names let other code refer to this module, its instance and its timeInActive
	 * port without holding an instance.
	 */
	public static final String MODULE_NAME = "Msr2Cmd";

	public static final String MODULE_INSTANCE_NAME = "Ist2Soll";

	public static final String TIME_IN_ACTIVE_PORT_NAME = "timeInActive";

	private final OutPort _isCmdSet;
	private final OutPort _axisQCmd;
	private final InPort  _axisQMsr;
	private final InPort _axisQCmdT1m;
	private final InPort _stopMotionRequestIn;
	private final OutPort _timeInActive;
	private final OutPort _ipoStopped;
	private final OutPort _tool;
	private final OutPort _stopMotionRequestOut;

	public MeasureToCommandModule()
	{
		super(MODULE_NAME);
		setInstanceName(MODULE_INSTANCE_NAME);

		_isCmdSet = addOutPort("isCmdSet");
		_axisQCmd = addOutPort("axisQCmd");
		_timeInActive = addOutPort(TIME_IN_ACTIVE_PORT_NAME);
		_ipoStopped = addOutPort("IpoStopped");
		_tool = addOutPort("Tool");

		_axisQMsr = addInPort("axisQMsr");
		_axisQCmdT1m = addInPort("axisQCmdT1m");
		// StopMotionRequest is registered once as an input and once as an output, so the last two
		// getters return different port objects that share one name.
		_stopMotionRequestIn = addInPort("StopMotionRequest");
		_stopMotionRequestOut = addOutPort("StopMotionRequest");
	}

	public OutPort getIsCmdSet()
	{
		return _isCmdSet;
	}

	public OutPort getAxisQueueCommand()
	{
		return _axisQCmd;
	}

	public OutPort getTimeInActive()
	{
		return _timeInActive;
	}

	public OutPort getIpoStopped()
	{
		return _ipoStopped;
	}

	public OutPort getTool()
	{
		return _tool;
	}

	public InPort getAxisQueueMeasure()
	{
		return _axisQMsr;
	}

	public InPort getAxisQueueCommandT1m()
	{
		return _axisQCmdT1m;
	}

	public InPort getStopMotionRequestIn()
	{
		return _stopMotionRequestIn;
	}

	public OutPort getStopMotionRequestOut()
	{
		return _stopMotionRequestOut;
	}
}
