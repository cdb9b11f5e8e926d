/*
 * Fetches a robot's model data from its controller in one blocking request and wraps the reply in
 * an immutable IModelParameters value. requestModelData names the observer and robot, sends the
 * request synchronously, checks the reply, and turns its parameters into Jama matrices, a joint
 * position and a time stamp.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.IModelParameters;

import Jama.Matrix;

public class ModelParameterRequestService
{
	private static class ModelParameters implements IModelParameters
	{
		private Matrix _jacobian;
		private Matrix _massMatrixModel;
		private JointPosition _axisQMsr;
		private TimeStamp _timeStamp;

		ModelParameters(final Robot r, final double[] j, final double[] mMM, final JointPosition aqm,
				final TimeStamp ts)
		{
			// Jama fills the flat array column by column into a matrix with one row per joint, so
			// 42 values for a 7-joint robot give a 7x6 matrix.
			_jacobian = new Matrix(j.clone(), r.getJointCount());
			_massMatrixModel = new Matrix(mMM.clone(), r.getJointCount());
			_axisQMsr = aqm;
			_timeStamp = ts;
		}

		@Override
		public final Matrix getJacobianMatrix()
		{
			return _jacobian;
		}

		@Override
		public final Matrix getMassMatrix()
		{
			return _massMatrixModel;
		}

		@Override
		public final JointPosition getJointPositionOfRequest()
		{
			return _axisQMsr;
		}

		@Override
		public TimeStamp getTimeStampOfRequest()
		{
			return _timeStamp;
		}
	}

	private Robot _robot;

	public ModelParameterRequestService(final Robot robot)
	{
		_robot = robot;
	}

	private String getObserverName()
	{
		// Only a SunriseLBR supplies an observer name; any other robot yields null.
		if (_robot instanceof SunriseLBR)
		{
			return ((SunriseLBR) _robot).getObserverName();
		}

		return null;
	}

	public IModelParameters requestModelData()
	{
		SSR requestModelData = SSRFactory.requestDFEData(_robot.getName(), getObserverName() + "@" + _robot.getName(),
				new String[] { "massMatrixMdl", "jacobian", "axisQMsr" });
		((SunriseController) (_robot.getController())).sendSynchronousSSR(requestModelData);
		Message msg = requestModelData.getResponseMessage();
		// The reply holds the three requested values in request order, then a time stamp, so any
		// other parameter count is rejected.
		if (msg.getParamCount() != 4)
		{
			throw new IllegalStateException();
		}

		final double[] m = msg.getParamDoubleArray(0);
		final double[] j = msg.getParamDoubleArray(1);
		final JointPosition p = new JointPosition(msg.getParamDoubleArray(2));
		final TimeStamp ts = new TimeStamp(msg.getParamIntArray(3));
		return new ModelParameters(_robot, j, m, p, ts);
	}
}
