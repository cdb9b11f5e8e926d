/*
 * Turns joint-space motions into a SplineJP for SplineMotionMapper. A RelativePTP is first
 * converted into an absolute PTP from the robot's commanded joint position. Any other single
 * motion is wrapped in a new SplineJP with the original motion's parameters, and an object that is
 * already a SplineJP has its segments checked.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.CartesianPTP;
import com.quatelor.roboticsAPI.motionModel.PTP;
import com.quatelor.roboticsAPI.motionModel.PTPHome;
import com.quatelor.roboticsAPI.motionModel.RelativePTP;
import com.quatelor.roboticsAPI.motionModel.RobotMotion;
import com.quatelor.roboticsAPI.motionModel.SplineJP;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotionJP;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SplineMapperJP extends SplineMotionMapper {
	
	private static final Collection<Class<?>> MAPPING_TYPES = Collections
			.unmodifiableCollection(Arrays.<Class<?>> asList(SplineJP.class,
					PTPHome.class, PTP.class, CartesianPTP.class, RelativePTP.class));
	
	@Override
	public Collection<Class<?>> getMappingTypes() {
		return MAPPING_TYPES;
	}
	
	@Override
	protected SplineMotion<?> createAndCheckSpline (SunriseMappingToken info) {
		
		RobotMotion<?> motion = (RobotMotion<?>) info.getObjectToMap();
		// The RelativePTP is resolved at mapping time, so its offsets apply to the commanded
		// position at that moment.
		SplineMotionJP<?> objToMap = motion instanceof RelativePTP ? toPTP((RelativePTP) motion, info) : (SplineMotionJP<?>) motion;
		
		final SplineJP spline; 
		if(!(objToMap instanceof SplineJP)) {
			// case clone
			spline = new SplineJP(objToMap);
			// Parameters come from the original motion, so a converted RelativePTP keeps its own
			// parameters rather than those of the new PTP.
			spline.addParams(motion.getParams());
		} else {
			spline = (SplineJP) objToMap; // case real spline
			
			// 1. check motion elements
			checkParametersOfSegments(spline);
		}

		return spline;
	}

	/** A RelativePTP is a PTP to the commanded joint position plus its offsets. */
	private static PTP toPTP(RelativePTP motion, SunriseMappingToken info) {
		// Builds a JointPosition from the commanded position, then adds each offset to its axis
		// index; offsets {1: 0.5} on axis 1 at 0.2 give 0.7, other axes unchanged.
		JointPosition destination = new JointPosition(((Robot) info.getCurrentDevice()).getCommandedJointPosition());
		for (Map.Entry<Integer, Double> offset : motion.getOffsets().entrySet()) {
			destination.set(offset.getKey(), destination.get(offset.getKey()) + offset.getValue());
		}
		return new PTP(destination);
	}

	private void checkParametersOfSegments(SplineJP spline) {

		List<SplineMotion<?>> motions = spline.getMotions();
		// A null segment list passes without error.
		if(motions != null) {
			for(SplineMotion<?> m : motions) {
				checkSplineMotion(m);
			}
		}
	}

	/**
	 * Checks run in a fixed order, so a nested SplineJP is reported before any mode, blending,
	 * stop-condition or trigger error.
	 */
	private void checkSplineMotion(SplineMotion<?> m) {
		// for element m perform the following checks:
		
		// if derived from SplineJP
		checkSplineJP(m);
		
		// if mode is set
		checkMode(m);
		
		// if blending is active
		checkBlending(m);
		
		// if stop condition is active
		checkStopConditions(m);

		// if trigger condition is active
		checkTrigger(m);
	}

	private void checkTrigger(SplineMotion<?> m) {
		if(m.hasTrigger()) {
			throw new IllegalArgumentException("Trigger for Spline-Segments are not allowed!");
		}
	}

	private void checkStopConditions(SplineMotion<?> m) {
		if(m.hasConditions()) {
			throw new IllegalArgumentException("StopConditions for Spline-Segments are not allowed!");
		}
	}

	private void checkBlending(SplineMotion<?> m) {
		// Passes only when none of relative, Cartesian or orientation blending is set.
		if(!(m.hasBlendingRel() || m.hasBlendingCart() || m.hasBlendingOri())) {
			return;
		}
		
		throw new IllegalArgumentException("Blending for SplineJP-Segments is not allowed!");
	}

	private void checkMode(SplineMotion<?> m) {
		if(m.getMode() != null) {
			throw new IllegalArgumentException("ControlMode for SplineJP-Segments is not allowed!");
		}
	}

	private void checkSplineJP(SplineMotion<?> m) {
		if(m instanceof SplineJP) {
			throw new IllegalStateException("A Spline is not allowed to be a segment of another Spline. Only PTP is allowed!");
		}
	}
}
