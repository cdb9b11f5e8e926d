package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.Vector;

/**
 * Class for representing the world used for GeometricModel.
 * 
 * <p>
 * For physical objects it "knows" global properties like gravitation. It is the
 * top of each scene graph used.
 * </p>
 * 
 */
public final class World extends SceneGraphObject
{
	/**
	 * Current instance of the world to use.
	 */
	public static final World Current = new World();

	private Vector _gravitation = Vector.of(0.0, 0.0, 9.81);

	/**
	 * Private constructor to prevent additional instances of this singleton.
	 */
	private World()
	{
		setRootFrame(new WorldFrame(this));
		setName("World");
	}

	public Vector getGravitation()
	{
		return _gravitation;
	}

	@Override
	public String toString()
	{
		return "WORLD";
	}

	public void setGravitation(Vector gravitation)
	{
		if (gravitation == null)
		{
			throw new NullPointerException("gravitation");
		}
		_gravitation = gravitation;
	}

	public void setGravitation(double x, double y, double z)
	{
		setGravitation(Vector.of(x, y, z));
	}

	@Override
	protected void changeParent(ObjectFrame frame)
	{
		throw new IllegalArgumentException("Parent of WORLD cannot be changed!");
	}
}
