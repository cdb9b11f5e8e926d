package com.quatelor.roboticsAPI.motionModel.velocityControlled;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.World;

/**
 * A Cartesian velocity controlled motion which can be applied to a robot.
 */
@Deprecated
public class VelocityControlledCartesianMotion extends VelocityControlledMotion<VelocityControlledCartesianMotion> {

	private AbstractFrame _referenceFrame;

	/**
	 * Constructs the motion.
	 * <p>
	 * Has default settings for cycle rate and watchdog tolerance. Also the default reference frame is the WORLD frame.
	 */
	public VelocityControlledCartesianMotion() {
		super(new CartesianVelocityDataSource());

		_referenceFrame = World.Current.getRootFrame();
	}

	public VelocityControlledCartesianMotion(int cycleRate, int watchDogTolerance, double acceleration) {
		super(cycleRate, watchDogTolerance, acceleration, new CartesianVelocityDataSource());

		_referenceFrame = World.Current.getRootFrame();
	}

	@Override
	public CartesianVelocityDataSource getDataSource() {
		return (CartesianVelocityDataSource) super.getDataSource();
	}

	public AbstractFrame getReferenceFrame() {
		return _referenceFrame;
	}

	public void setReferenceFrame(AbstractFrame referenceFrame) {
		if (referenceFrame == null) {
			throw new IllegalArgumentException("referenceFrame is null");
		}
		this._referenceFrame = referenceFrame;
	}
}
