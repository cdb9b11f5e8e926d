/*
 * Stores the data source, cycle rate, watchdog tolerance and relative acceleration of a
 * velocity-driven motion as typed parameters on the motion, each keyed by its parameter class. The
 * one-argument constructor sets a cycle rate of 50 and a watchdog tolerance of 500 and adds no
 * acceleration. Acquiring resources binds the data source to the device, and releasing them resets
 * the source and removes its observers.
 */
package com.quatelor.roboticsAPI.motionModel.velocityControlled;

import com.quatelor.common.params.AbstractIntegerParameter;
import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.motionModel.CommandDataSource;
import com.quatelor.roboticsAPI.motionModel.KROSMotion;
import com.quatelor.roboticsAPI.params.AccelerationRelParameter;

/**
 * Represents a velocity controlled motion which can be applied to a robot.
 *
 *
 * @param <T>
 *            The motion type of this motion.
 */
@Deprecated
public abstract class VelocityControlledMotion<T extends KROSMotion<T>> extends KROSMotion<T> {

	/**
	 * These private classes serve as distinct keys, so requiredParameter can find each value by
	 * its class.
	 */
	private static class WatchdogToleranceParameter extends AbstractIntegerParameter {
		public WatchdogToleranceParameter(int i) {
			super(i);
		}
	}

	private static class CycleRateParameter extends AbstractIntegerParameter {
		public CycleRateParameter(int i) {
			super(i);
		}
	}

	private static class DataSourceParameter extends AbstractParameter<CommandDataSource> {
		public DataSourceParameter(CommandDataSource dataSource) {
			super(dataSource);
		}
	}

	private static final Class<WatchdogToleranceParameter> WATCHDOG_TOLERANCE = WatchdogToleranceParameter.class;
	private static final Class<CycleRateParameter> CYCLE_RATE = CycleRateParameter.class;
	private static final Class<DataSourceParameter> DATA_SOURCE = DataSourceParameter.class;

	protected VelocityControlledMotion(CommandDataSource dataSource) {
		addParameter(new DataSourceParameter(dataSource));

		setCycleRate(50);
		setWatchdogTolerance(500);
	}

	protected VelocityControlledMotion(int cycleRate, int watchDogTolerance, double acceleration,
			CommandDataSource dataSource) {
		addParameter(new DataSourceParameter(dataSource));
		setCycleRate(cycleRate);
		setWatchdogTolerance(watchDogTolerance);
		// Only this constructor adds an AccelerationRelParameter.
		setAcceleration(acceleration);
	}

	public CommandDataSource getDataSource() {
		// requiredParameter is used because both constructors add the data source before anything
		// can read it.
		return getParams().requiredParameter(DATA_SOURCE).value();
	}

	public int getCycleRate() {
		return getParams().requiredParameter(CYCLE_RATE).intValue();
	}

	/**
	 * Declared final because the constructors call it, so no override can run before a subclass is
	 * fully constructed.
	 */
	public final void setCycleRate(int cycleRate) {
		addParameter(new CycleRateParameter(cycleRate));
	}

	public int getWatchdogTolerance() {
		return getParams().requiredParameter(WATCHDOG_TOLERANCE).intValue();
	}

	public final void setWatchdogTolerance(int watchDogTolerance) {
		addParameter(new WatchdogToleranceParameter(watchDogTolerance));
	}

	public final void setAcceleration(double acceleration) {
		addParameter(new AccelerationRelParameter(acceleration));
	}

	@Override
	public void acquireResources(Device device) {
		super.acquireResources(device);

		// The source is bound after the superclass has acquired the device; for
		// JointVelocityDataSource this sizes the velocity array to the robot's joint count.
		getDataSource().setDevice(device);
	}

	@Override
	public void releaseResources(Device device) {
		// resets the data source and removes its observers
		getDataSource().reset();
		// Observers are removed only after reset, so they still receive any notification the reset
		// sends.
		getDataSource().deleteObservers();
	}
}
