/*
 * Turns Cartesian path motions into a Spline for SplineMotionMapper. A single LIN, CIRC or SPL
 * motion, or a relative variant, is wrapped in a new Spline carrying its parameters. An object
 * that is already a Spline is checked segment by segment.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.motionModel.CIRC;
import com.quatelor.roboticsAPI.motionModel.LIN;
import com.quatelor.roboticsAPI.motionModel.RelativeCIRC;
import com.quatelor.roboticsAPI.motionModel.RelativeLIN;
import com.quatelor.roboticsAPI.motionModel.RelativeSPL;
import com.quatelor.roboticsAPI.motionModel.SPL;
import com.quatelor.roboticsAPI.motionModel.Spline;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotionCP;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class SplineMapperCP extends SplineMotionMapper {
	
	/**
	 * Immutable list of motion classes this mapper handles.
	 */
	private static final Collection<Class<?>> MAPPING_TYPES = Collections
			.unmodifiableCollection(Arrays.<Class<?>> asList(Spline.class,
					LIN.class, CIRC.class, SPL.class, RelativeCIRC.class,
					RelativeLIN.class, RelativeSPL.class));
	
	@Override
	public Collection<Class<?>> getMappingTypes() {
		return MAPPING_TYPES;
	}
	
	@Override
	protected SplineMotion<?> createAndCheckSpline (SunriseMappingToken info) {
		
		SplineMotionCP<?> objToMap = (SplineMotionCP<?>) info.getObjectToMap();
		
		final Spline spline; 
		// A wrapped single motion skips the segment checks; only objects that already are Splines
		// are checked.
		if(!(objToMap instanceof Spline)) {
			// case clone
			spline = new Spline(objToMap);
			spline.addParams(objToMap.getParams());
		} else {
			spline = (Spline) objToMap; // case real spline
			
			// 1. check segments
			checkParametersOfSegments(spline);
		}
		
		return spline;
	}

	/**
	 * Nested splines raise IllegalStateException. A segment with its own control mode, blending,
	 * stop conditions or trigger raises IllegalArgumentException, and the first failing check
	 * wins.
	 */
	private void checkParametersOfSegments(Spline spline) {
		for(SplineMotion<?> m : spline.getMotions()) {

			if(m instanceof Spline) {
				throw new IllegalStateException("A Spline is not allowed to be a segment of another Spline. Only LIN, SPL and CIRC are allowed!");
			}
			
			if(m.getMode() != null) {
				throw new IllegalArgumentException("ControlMode for Spline-Segments is not allowed!");
			}
			
			if(m.hasBlendingRel() || m.hasBlendingCart() || m.hasBlendingOri()) {
				throw new IllegalArgumentException("Blending for Spline-Segments is not allowed!");
			}
			
			if(m.hasConditions()) {
				throw new IllegalArgumentException("StopConditions for Spline-Segments are not allowed!");
			}
			
			if(m.hasTrigger()) {
				throw new IllegalArgumentException("Trigger for Spline-Segments are not allowed!");
			}
		}
	}

}
