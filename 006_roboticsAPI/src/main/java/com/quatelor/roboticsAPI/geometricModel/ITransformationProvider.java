/*
 * Supplies a frame's offset from its parent, whether that offset is static, pose information and a
 * name unique within the tree.
 */
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

public interface ITransformationProvider
{
	boolean isStatic();
	PoseInformation getPoseInformation();
	ITransformation getTransformation();
	/**
	 * @return a String that is unique within the SceneGraph
	 */
	String getUniqueName();
}
