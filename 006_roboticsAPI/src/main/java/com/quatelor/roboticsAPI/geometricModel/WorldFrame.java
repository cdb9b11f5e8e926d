/*
 * Root frame of the world: it reports a fixed name, an identity offset and zero for every
 * coordinate and angle, and refuses any new transformation.
 */
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;

final class WorldFrame extends ObjectFrame
{
	private Transformation _offsetFromParent;
	private String _name;
	
	
	
	protected WorldFrame(SceneGraphObject owner)
	{
		// A null parent makes this the root, where parent walks such as
		// TreeUtilities.getPathToRoot end.
		super("World", owner, null);
		_offsetFromParent = Transformation.IDENTITY;
		_name = "";
	}

	@Override
	protected void setTransformationFromParent(ITransformation trans)
	{
		throw new UnsupportedOperationException("setTransformation is not available for " + this);
	}

	@Override
	public String toString()
	{
		return "WorldFrame";
	}

	@Override
	public String getName()
	{
		return _name;
	}

	/**
	 * Renames are ignored, so getName keeps returning the value set in the constructor.
	 */
	@Override
	protected void setName(String name)
	{
		//just ignore
	}

	
	@Override
	public double getAlphaRad()
	{
		return 0;
	}

	@Override
	public double getBetaRad()
	{
		return 0;
	}

	@Override
	public double getGammaRad()
	{
		return 0;
	}

	@Override
	public double getX()
	{
		return 0;
	}

	@Override
	public double getY()
	{
		return 0;
	}


	@Override
	public double getZ()
	{
		return 0;
	}

	@Override
	public Transformation getTransformationFromParent()
	{
		return _offsetFromParent;
	}
}
