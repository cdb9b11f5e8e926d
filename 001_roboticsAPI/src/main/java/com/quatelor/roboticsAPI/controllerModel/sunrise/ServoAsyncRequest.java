/*
 * Runs controller parameter requests for a ServoDataSource that notifies it as an Observer with a
 * ServoSSRRequests value. On each notification it stores the source and its controller in fields,
 * which every helper then reads, and dispatches to one of three tasks: read the current impedance
 * parameters, read one named debug parameter, or write new impedance parameters. Each task builds
 * an SSR, sends it asynchronously and then awaits it, so the observer's thread blocks until the
 * reply arrives. Results go back to the source through its setters rather than as return values.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRComponent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ForceFunctionGeneratorModule;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianSineImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the source and controller from the most recent notification, so concurrent notifications
 * from different sources would share these fields.
 */
class ServoAsyncRequest implements Observer
{
	private static final Logger LOG = LoggerFactory.getLogger(ServoAsyncRequest.class);
	private ServoDataSource _theSource;
	private SunriseController _theControl;

	@Override
	public void update(final Observable o, final Object arg)
	{
		// Notifications from other observables, or with an argument that is not a
		// ServoSSRRequests, are ignored.
		if (o instanceof ServoDataSource)
		{
			_theSource = (ServoDataSource) o;
			ServoSSRRequests request = null;
			if (arg instanceof ServoSSRRequests)
			{
				request = (ServoSSRRequests) arg;
				// Set before the switch because every helper sends through this controller.
				_theControl = (SunriseController) _theSource.getTheControl();
				switch (request)
				{
				case ComplianceParams:
					inquireComplianceParamsViaSSR(_theSource.getTheInteractionControlMode());
					break;
				case DBGParameterFromString:
					getDBGParamByName(_theSource.getParamName());
					break;
				case ChangeInteractionControl:
					createImpedanceSSR(_theSource.getTheInteractionControlMode(), _theSource.getNewControlMode());
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Only joint and Cartesian impedance modes are handled; for any other mode, including null,
	 * nothing is requested and the source's compliance list is left unchanged.
	 */
	private void inquireComplianceParamsViaSSR(final IMotionControlMode theInteractionControlMode)
	{
		if (theInteractionControlMode instanceof JointImpedanceControlMode
				|| theInteractionControlMode instanceof CartesianImpedanceControlMode)
		{
			final SSR anSSR = inquireParameterSSR();

			LOG.info("response " + anSSR.getResponseMessage());

			if (theInteractionControlMode instanceof JointImpedanceControlMode)
			{
				final List<Double> arrayList = new ArrayList<Double>();
				inquireJointImpedanceParameter(anSSR, arrayList);
				_theSource.setDbgComplParams(arrayList);
			}
			else if (theInteractionControlMode instanceof CartesianImpedanceControlMode)
			{
				final List<Double> arrayList = new ArrayList<Double>();
				inquireCartesianImpedanceParameter(anSSR, arrayList);
				_theSource.setDbgComplParams(arrayList);
			}
		}
	}

	/**
	 * Appends, in order, the K_x values, Null_K, the D_xi values and Null_D to the list. Each
	 * value is looked up by name, and when the reply lacks that name it is read from a fixed
	 * position in the message instead.
	 */
	private void inquireCartesianImpedanceParameter(final SSR anSSR, final List<Double> arrayList)
	{
		double[] arrayKx = null;
		if (anSSR.getResponseMessage().getParam("K_x") == null)
		{
			arrayKx = anSSR.getResponseMessage().getParamDoubleArray(11);
		}
		else
		{
			arrayKx = anSSR.getResponseMessage().getParamDoubleArray("K_x");
		}
		for (int i = 0; i < arrayKx.length; i++)
		{
			arrayList.add(arrayKx[i]);
		}
		// One scalar follows the stiffness array, so the list length is the K_x length plus one,
		// then the D_xi length plus one.
		double kNull;
		if (anSSR.getResponseMessage().getParam("Null_K") == null)
		{
			kNull = anSSR.getResponseMessage().getParamDouble(21);
		}
		else
		{
			kNull = anSSR.getResponseMessage().getParamDouble("Null_K");
		}
		arrayList.add(kNull);

		double[] arrayDxi = null;
		if (anSSR.getResponseMessage().getParam("D_xi") == null)
		{
			arrayDxi = anSSR.getResponseMessage().getParamDoubleArray(3);
		}
		else
		{
			arrayDxi = anSSR.getResponseMessage().getParamDoubleArray("D_xi");
		}
		for (int i = 0; i < arrayDxi.length; i++)
		{
			arrayList.add(arrayDxi[i]);
		}
		double dNull;
		if (anSSR.getResponseMessage().getParam("Null_D") == null)
		{
			dNull = anSSR.getResponseMessage().getParamDouble(19);
		}
		else
		{
			dNull = anSSR.getResponseMessage().getParamDouble("Null_D");
		}
		arrayList.add(dNull);

	}

	/**
	 * Appends all K_j values, then all D_j values, so the caller can only split the list by
	 * knowing both lengths; a missing name falls back to a fixed message position as in the
	 * Cartesian case.
	 */
	private void inquireJointImpedanceParameter(final SSR anSSR, final List<Double> arrayList)
	{
		double[] arrayKj = null;
		if (anSSR.getResponseMessage().getParam("K_j") == null)
		{
			arrayKj = anSSR.getResponseMessage().getParamDoubleArray(5);
		}
		else
		{
			arrayKj = anSSR.getResponseMessage().getParamDoubleArray("K_j");
		}
		for (int i = 0; i < arrayKj.length; i++)
		{
			arrayList.add(arrayKj[i]);
		}
		double[] arrayDj = null;
		if (anSSR.getResponseMessage().getParam("D_j") == null)
		{
			arrayDj = anSSR.getResponseMessage().getParamDoubleArray(1);
		}
		else
		{
			arrayDj = anSSR.getResponseMessage().getParamDoubleArray("D_j");
		}
		for (int i = 0; i < arrayDj.length; i++)
		{
			arrayList.add(arrayDj[i]);
		}
	}

	/**
	 * Asks the active device of the source's SPR for all of its parameters and blocks until the
	 * reply is in.
	 */
	private SSR inquireParameterSSR()
	{
		final SSR anSSR = SSRFactory.createCompoundRequest(_theSource.getTheSpr().getRuntime().getId(), _theSource
				.getTheSpr().getActiveDevice().getInstanceName(), "GetParameter", new Object[] {});
		anSSR.addParam("GetAllParameters");
		_theControl.sendAsynchronousSSR(anSSR);
		// Waiting here turns the asynchronous send into a blocking call, so callers can read the
		// response right after this returns.
		anSSR.await();
		return anSSR;
	}

	/**
	 * The reply lists each parameter name immediately followed by its value; this finds the name
	 * and hands the value after it to the source.
	 */
	private void getDBGParamByName(final String param)
	{
		final SSR s = inquireParameterSSR();
		int parameterArrayPosition = -1;
		for (int i = 0; i < s.getResponseMessage().getMessageLength(); i++)
		{
			// A name found at position 4 gives a value position of 5; the break keeps the first
			// match when a name appears twice.
			if (s.getResponseMessage().getParam(i).getValue().equals(param))
			{
				parameterArrayPosition = i + 1;
				break;
			}
		}
		// An unknown name ends the request with an IllegalArgumentException, and the source's
		// parameters stay as they were.
		if (parameterArrayPosition < 0)
		{
			throw new IllegalArgumentException("parameter " + param + " not found");
		}
		// An array value is passed on as it is, while a scalar is wrapped into a one-element
		// array, so the source always receives a double array.
		if (s.getResponseMessage().getParam(parameterArrayPosition).getValue() instanceof double[])
		{
			_theSource.setTheParameters((double[]) s.getResponseMessage().getParam(parameterArrayPosition).getValue());
		}
		else
		{
			final double[] retVal = new double[1];
			retVal[0] = s.getResponseMessage().getParamDouble(parameterArrayPosition);
			_theSource.setTheParameters(retVal);
		}

	}

	/**
	 * Sends the sine-force settings to the first ForceFunctionGeneratorModule of the source's SPR
	 * as name/value pairs and waits for the reply; it throws when the SPR holds no such module.
	 */
	private void handleAdditionalForce(final CartesianSineImpedanceControlMode controlMode)
	{
		ForceFunctionGeneratorModule forceGenerator = null;

		Iterator<Module> iterator = _theSource.getTheSpr().getModules().iterator();
		while (iterator.hasNext())
		{
			SPRComponent m = iterator.next();
			if (m instanceof ForceFunctionGeneratorModule)
			{
				forceGenerator = (ForceFunctionGeneratorModule) m;
				break;
			}
		}
		if (forceGenerator != null)
		{
			final SSR anSSR = SSRFactory.createCompoundRequest(_theSource.getTheSpr().getRuntime().getId(),
					forceGenerator.getInstanceName(), "SetParameter", new Object[] {});
			anSSR.addParam("Amplitude");
			anSSR.addParam(controlMode.getAmplitude());
			anSSR.addParam("Bias");
			anSSR.addParam(controlMode.getBias());
			anSSR.addParam("Frequency");
			anSSR.addParam(controlMode.getFrequency());
			anSSR.addParam("Phase");
			anSSR.addParam(controlMode.getPhase());
			anSSR.addParam("fallTime");
			anSSR.addParam(controlMode.getFallTime());
			anSSR.addParam("holdTime");
			anSSR.addParam(controlMode.getHoldTime());
			anSSR.addParam("riseTime");
			anSSR.addParam(controlMode.getRiseTime());
			_theControl.sendAsynchronousSSR(anSSR);
			anSSR.await();
		}
		else
		{
			throw new IllegalArgumentException(
					"Instance of dependend Force Function Generator for CartesianSineImpedanceControlMode not found");
		}
	}

	/**
	 * Sends a SetParameter request to the active device with only those new values that the
	 * changed mode sets, waits for the reply and stores its time stamp in the source.
	 */
	private SSR createImpedanceSSR(final IMotionControlMode theInteractionControlMode,
			final IMotionControlMode changedControlMode)
	{
		final SPR spr = _theSource.getTheSpr();
		if (theInteractionControlMode != null)
		{
			// The classes must match exactly, so a subclass does not count: changing a
			// CartesianImpedanceControlMode to a CartesianSineImpedanceControlMode throws here.
			if (theInteractionControlMode.getClass().equals(changedControlMode.getClass()))
			{
				boolean parametersAdded = false;
				final SSR anSSR = SSRFactory.createCompoundRequest(spr.getRuntime().getId(), _theSource.getTheSpr()
						.getActiveDevice().getInstanceName(), "SetParameter", new Object[] {});

				if (changedControlMode instanceof JointImpedanceControlMode
						&& theInteractionControlMode instanceof JointImpedanceControlMode)
				{
					parametersAdded = changeJointImpedance(changedControlMode, anSSR);
				}
				else if (changedControlMode instanceof CartesianImpedanceControlMode
						&& theInteractionControlMode instanceof CartesianImpedanceControlMode)
				{
					final CartesianImpedanceControlMode theInteractionCartMode = (CartesianImpedanceControlMode) theInteractionControlMode;
					parametersAdded = changeCartesianImpedance(theInteractionCartMode, changedControlMode, anSSR);
				}

				// Fails when nothing was added, which includes matching modes that are neither
				// joint nor Cartesian impedance.
				if (parametersAdded)
				{
					_theControl.sendAsynchronousSSR(anSSR);
					anSSR.await();
					// Parameter 0 of the reply is the time stamp, converted to milliseconds before
					// the source stores it.
					_theSource.setTimeStamp(TimeStamp.toMillis(anSSR.getResponseMessage().getParamIntArray(0)));
					return anSSR;
				}
				else
				{
					throw new IllegalArgumentException("instance of control mode " + changedControlMode.getClass()
							+ " has no impact on realtimesystem - specify e.g. stiffness or damping properly");
				}

			}
			else
			{
				throw new IllegalArgumentException(
						"control Mode for update is incompatible (supported JointImpedance or CartesianImpedance) or does not match "
								+ changedControlMode.getClass().getCanonicalName() + " != "
								+ theInteractionControlMode.getClass().getCanonicalName());
			}
		}
		else
		{
			throw new IllegalArgumentException("control Mode for update is null");
		}
	}

	/**
	 * Adds K_x and D_xi pairs for whichever of stiffness and damping are set, and for sine modes
	 * also the feed-forward force and position limits. It returns whether any pair was added.
	 */
	private boolean changeCartesianImpedance(final CartesianImpedanceControlMode theInteractionControlMode,
			final IMotionControlMode changedControlMode, final SSR anSSR)
	{
		boolean parametersAdded = false;
		final CartesianImpedanceControlMode cartImpMode = (CartesianImpedanceControlMode) changedControlMode;
		if (cartImpMode.getStiffness() != null)
		{
			anSSR.addParam("K_x");
			anSSR.addParam(cartImpMode.getStiffness());
			parametersAdded = true;
		}
		if (cartImpMode.getDamping() != null)
		{
			anSSR.addParam("D_xi");
			anSSR.addParam(cartImpMode.getDamping());
			parametersAdded = true;
		}
		// Because the caller already required equal classes, this is true exactly when the changed
		// mode is a sine mode, and it makes the request count as changed even without stiffness or
		// damping.
		if (changedControlMode instanceof CartesianSineImpedanceControlMode
				&& theInteractionControlMode instanceof CartesianSineImpedanceControlMode)
		{
			final CartesianSineImpedanceControlMode concreteMode = (CartesianSineImpedanceControlMode) changedControlMode;

			// The force generator is updated in its own blocking request before the caller sends
			// the impedance request.
			handleAdditionalForce(concreteMode);

			anSSR.addParam("FeedForwFLim");
			anSSR.addParam(concreteMode.getForceLimit());

			// A copy of the position limit is added, so later changes to the mode's array do not
			// alter the queued request.
			final double[] posLimit = concreteMode.getPositionLimit().clone();
			anSSR.addParam("FeedForwFPosLimit");
			anSSR.addParam(posLimit);

			parametersAdded = true;
		}

		return parametersAdded;
	}

	/**
	 * Adds K_j and D_j pairs for whichever of stiffness and damping are set and returns whether
	 * any pair was added.
	 */
	private boolean changeJointImpedance(final IMotionControlMode changedControlMode, final SSR anSSR)
	{
		boolean parametersAdded = false;
		final JointImpedanceControlMode jntImpMode = (JointImpedanceControlMode) changedControlMode;
		if (jntImpMode.getStiffness() != null)
		{
			anSSR.addParam("K_j");
			anSSR.addParam(jntImpMode.getStiffness());
			parametersAdded = true;
		}
		if (jntImpMode.getDamping() != null)
		{
			anSSR.addParam("D_j");
			anSSR.addParam(jntImpMode.getDamping());
			parametersAdded = true;
		}
		return parametersAdded;
	}

}
