/*
 * Physical object that also keeps a set of grip-point frames, looked up by name, and drops a
 * removed frame from that set too.
 */
package com.quatelor.roboticsAPI.geometricModel;

import java.util.HashSet;
import java.util.Set;

public class Workpiece extends PhysicalObject
{
	private final Set<ObjectFrame> _gripPoints;

	public Workpiece(String name)
	{
		super(name);

		_gripPoints = new HashSet<ObjectFrame>();
	}

	public ObjectFrame getGripPoint(String name)
	{
		// Linear scan; if names repeat, HashSet iteration order picks which match is returned.
		for (ObjectFrame frame : _gripPoints)
		{
			if (name.equals(frame.getName()))
			{
				return frame;
			}
		}
		return null;
	}

	public void addGripPoint(ObjectFrame frame)
	{
		if (frame == null)
		{
			throw new IllegalArgumentException("frame is null");
		}
		_gripPoints.add(frame);
	}

	@Override
	public void removeFrame(ObjectFrame frame)
	{
		super.removeFrame(frame);

		_gripPoints.remove(frame);
	}

}
