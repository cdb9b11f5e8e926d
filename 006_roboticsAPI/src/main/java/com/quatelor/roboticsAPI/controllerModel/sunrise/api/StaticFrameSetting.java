/*
 * Describes a fixed frame relation: a FrameSetting between a reference name and a target name that
 * carries an unchanging transformation and an optional transformation name. It reports itself as
 * component type STATIC_COORDINATE, version 1.0, and compares by data through hasSameDataAs.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;

public class StaticFrameSetting extends FrameSetting {

	private final ITransformation _transformation;

	/**
	 * Optional label that stays null until setTransformationName is called; it takes part in the
	 * data comparison.
	 */
	private String _transformationName;

	/**
	 * @param transformation
	 *            The new transformation will be copied.
	 */
	public StaticFrameSetting(String referenceName, ITransformation transformation, String targetName) {

		super(referenceName, targetName);
		
		if (transformation == null) {
			throw new IllegalArgumentException("transformation is null");
		}

		// Null was rejected just above, so the copy is always made from a real transformation.
		_transformation = MathUtils.defensiveCopy(transformation);
	}

	public final ITransformation getTransformation() {
		return _transformation;
	}

	public void setTransformationName(String transformationName) {
		_transformationName = transformationName;
	}

	public String getTransformationName() {
		return _transformationName;
	}

	@Override
	public int getChecksum() {
		return 0;
	}

	/**
	 * @see com.quatelor.roboticsAPI.controllerModel.sunrise.api.FrameSetting#getComponentType()
	 */
	@Override
	public String getComponentType() {
		return "STATIC_COORDINATE";
	}

	/**
	 * @see com.quatelor.roboticsAPI.controllerModel.sunrise.api.FrameSetting#getComponentVersion()
	 */
	@Override
	public String getComponentVersion() {
		return "1.0";
	}

	@Override
	public boolean hasSameDataAs(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The inherited part of the comparison runs first; only if it agrees are the class and the
		// two fields declared here compared.
		if (!super.hasSameDataAs(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final StaticFrameSetting other = (StaticFrameSetting) obj;
		// Two null names count as equal; otherwise the names must match by String.equals.
		if (_transformationName == null) {
			if (other._transformationName != null) {
				return false;
			}
		} else if (!_transformationName.equals(other._transformationName)) {
			return false;
		}
		if (_transformation == null) {
			if (other._transformation != null) {
				return false;
			}
		} else if (!_transformation.equals(other._transformation)) {
			return false;
		}

		return true;
	}
}
