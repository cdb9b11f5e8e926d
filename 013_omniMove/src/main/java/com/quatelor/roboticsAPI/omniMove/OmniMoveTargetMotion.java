/*
 * Describes a motion to a named target whose type is Move, MoveAndScan or Scan, both stored as
 * parameters. A three-element raw offset buffer is exposed through getRawOffset for writing, and
 * getOffset turns it into a transformation.
 */
package com.quatelor.roboticsAPI.omniMove;

import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.commandModel.Action;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;

public class OmniMoveTargetMotion extends Action<OmniMoveTargetMotion> {

	private static class TargetNameParameter extends AbstractParameter<String>{
		public TargetNameParameter(String value) {
			super(value);
		}
	}
	
	private static class MotionTypeParameter extends AbstractParameter<TargetMotionType>{
		public MotionTypeParameter(TargetMotionType value) {
			super(value);
		}
	}
	
	private static final Class<TargetNameParameter> TARGET_NAME = TargetNameParameter.class;
	private static final Class<MotionTypeParameter> MOTION_TYPE = MotionTypeParameter.class;
	
	/**
	 * Layout is x, y, rotation; getRawOffset returns this same array so it can be written in
	 * place.
	 */
	private final SerializableDoubleArray _rawOffset = 
			new SerializableDoubleArray(3);
	
	/**
	 * No null checks are made on type or target name.
	 */
	public OmniMoveTargetMotion(TargetMotionType type, String targetName) {
		addParameter(new MotionTypeParameter(type));
		addParameter(new TargetNameParameter(targetName));
	}
	
	/**
	 * Scales the first two entries by 1000 and uses the third as rotation a in radians; raw {0.25,
	 * -0.1, 0.5} gives x=250, y=-100, a=0.5, all other values 0.
	 */
	public ITransformation getOffset(){
		return XyzAbcTransformation.ofRad(
				_rawOffset.get(0) * 1000, 
				_rawOffset.get(1) * 1000, 
				0, 
				_rawOffset.get(2),
				0,0);
	}
	
	public SerializableDoubleArray getRawOffset(){
		return _rawOffset;
	}
	

	public TargetMotionType getType(){
		return ((MotionTypeParameter)getParams().requiredParameter(MOTION_TYPE)).value();
	}
	
	public String getTargetName(){
		return ((TargetNameParameter)getParams().requiredParameter(TARGET_NAME)).value();
	}

}
