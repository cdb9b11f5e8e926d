/*
 * Configures a joint spline module whose segments are passed as numbered parameters rather than as
 * a text block. The constructor records the device name, the axis count and the robot's joint
 * position at construction as the reference start. It also records the flange load's inertia,
 * center of mass and mass. Each addSplineSegment call then adds one numbered set of parameters.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.LoadData;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.physics.PhysicsUtils;

@SuppressWarnings("javadoc")
public class NewJointSplineModule extends Module
{
	private final InPort _ovInport;
	private final InPort _startPositionInport;
	private final OutPort _jointOutport;
	private final OutPort _tCurrRelOutport;

	/**
	 * Counts the segments added and numbers their parameters. It only increases, and the first
	 * segment gets 1.
	 */
	private int _segmentCounter = 0;

	public NewJointSplineModule(Robot robot)
	{
		super("SMPTP");



		addParameter("DeviceName", robot.getName());
		addParameter("NumAxis", robot.getJointCount());

		_startPositionInport = addInPort("axisQRef");
		_ovInport = addInPort("overrideCmd");
		_jointOutport = addOutPort("axisQCmd");
		_tCurrRelOutport = addOutPort("deltaTimeCur");

		addParameter("MadaPath", "");

		// The reference position is read only here, and nothing in this class updates it when the
		// robot moves later.
		addParameter("axisQRef", robot.getCurrentJointPosition().get());

		LoadData ld = PhysicsUtils.calculateLoadData(robot.getFlange());
		Vector cm = ld.getCenterOfMass().getTranslation();
		addParameter("LoadJ", new SerializableDoubleArray(ld.getInertia()));
		addParameter("LoadCM", new SerializableDoubleArray(cm));
		addParameter("LoadMass", ld.getMass());
	}

	public void addSplineSegment(double velocity, double acceleration, double blendingDistance, boolean isRelativeSegment,
			double[] destination)
	{
		// For example, the first call adds Vel1, Acc1, Cont1, Pos1 and IsRelative1, and the second
		// adds Vel2 and so on. Values are stored as given, without scaling, and a relative segment
		// is encoded as 1.
		_segmentCounter++;

		String num = String.valueOf(_segmentCounter);
		addParameter("Vel" + num, velocity);
		addParameter("Acc" + num, acceleration);
		addParameter("Cont" + num, blendingDistance);
		addParameter("Pos" + num, destination);
		addParameter("IsRelative" + num, isRelativeSegment ? 1 : 0);
	}

	public OutPort getJointOutport()
	{
		return _jointOutport;
	}

	public OutPort getCurrRelOutport()
	{
		return _tCurrRelOutport;
	}

	public InPort getOverrideInport()
	{
		return _ovInport;
	}

	public InPort getStartPositionInport()
	{
		return _startPositionInport;
	}

}
