package com.quatelor.roboticsAPI.controllerModel.recovery;

import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObject;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphUtilities;
import com.quatelor.roboticsAPI.geometricModel.SpatialObject;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene graph object that can be removed (detached) during a recovery
 * movement and then reattached afterwards.
 * <p>
 * If a {@code ReattachableObject} is created, a wrapper object is made around
 * the original object. Thus all properties must be retrieved from the
 * encapsulated PhysicalObject via the {@link #getObject()} method.
 * 
 * @see SpatialObject
 * 
 */
public class ReattachableObject
{
	private final SpatialObject _object;
	private final ITransformation _transformation;
	// Can be a different ObjectFrame than the parent of the SpatialObject
	// once attachTo() has been called.
	private ObjectFrame _parent;

	/**
	 * Static factory method for creating a list of all direct child objects of
	 * the given root frame that do not belong to the object the root frame is
	 * owned by. The child objects are wrapped around by {@code
	 * ReattachableObject} wrappers to detach and reattach these objects
	 * during a recovery movement.
	 * 
	 * @param rootframe root frame of the object for which the list of direct
	 *            child objects is required
	 */
	public static List<ReattachableObject> getAllAttachedObjects(ObjectFrame rootframe)
	{
		return getAllAttachedObjects(rootframe, false);
	}

	/**
	 * Static factory method for creating a list of a snapshot of all direct
	 * child objects of the given root frame that do not belong to the object
	 * the root frame is owned by. The child objects are wrapped around by
	 * {@code ReattachableObject} wrappers to detach and reattach these
	 * objects during a recovery movement.
	 * <p>
	 * A snapshot is a copy of the original spatial object. To copy,
	 * {@link SceneGraphUtilities#createPhysicalSnapshot} is used.
	 * 
	 * @param rootframe root frame of the object for which the list of a snapshot
	 *            of all direct child objects is required
	 * 
	 * @see SceneGraphUtilities
	 */
	public static List<ReattachableObject> getAllAttachedObjectsAsSnapshot(ObjectFrame rootframe)
	{
		return getAllAttachedObjects(rootframe, true);
	}

	private static List<ReattachableObject> getAllAttachedObjects(ObjectFrame rootframe,
			boolean asSnapshot)
	{
		if (rootframe == null)
		{
			throw new IllegalArgumentException("parent is null");
		}
		ArrayList<ReattachableObject> result = new ArrayList<ReattachableObject>();
		// Iterate over a copy of the children list.
		for (ObjectFrame objFrame : new ArrayList<ObjectFrame>(rootframe.getChildren()))
		{
			/*
			 * Skip frames that belong to the same object as the root frame
			 */
			if (objFrame.getOwner() != rootframe.getOwner())
			{
				ReattachableObject temp = new ReattachableObject(objFrame.getOwner(), objFrame
						.getOwner().getRootFrame().getParent(), asSnapshot);
				result.add(temp);
			}
		}
		return result;
	}

	public ReattachableObject(SceneGraphObject object)
	{
		this(object, object.getRootFrame().getParent(), false);
	}

	private ReattachableObject(SceneGraphObject object, ObjectFrame parent, boolean asSnapshot)
	{
		if (object == null)
		{
			throw new IllegalArgumentException("object is null");
		}
		if (parent == null)
		{
			throw new IllegalArgumentException("parent is null");
		}
		if (!(object instanceof PhysicalObject))
		{
			throw new IllegalArgumentException(object.getName() + " is not a "
					+ PhysicalObject.class.getSimpleName());
		}
		if (parent.getOwner() != object.getParent())
		{
			throw new IllegalArgumentException(object.getName() + " is not attached to "
					+ parent.getName());
		}
		PhysicalObject physObject = (PhysicalObject) object;
		_object = asSnapshot ? SceneGraphUtilities.createPhysicalSnapshot(physObject,
				physObject.getDefaultMotionFrame()) : physObject;
		_parent = parent;
		_transformation = object.getRootFrame().getTransformationFromParent();
	}

	/**
	 * @return the {@code SpatialObject} encapsulated by this
	 *         {@code ReattachableObject}.
	 */
	public SpatialObject getObject()
	{
		return _object;
	}

	/**
	 * Detaches the {@code SpatialObject} encapsulated by this
	 * {@code ReattachableObject} from its current parent frame.
	 */
	public void detach()
	{
		getObject().detach();
	}

	/**
	 * Attaches the {@code SpatialObject} encapsulated by this
	 * {@code ReattachableObject} to its parent frame with the transformation
	 * that it had before detaching.
	 * <p>
	 * This is a no-op if the object is already attached to the owner of the
	 * parent frame.
	 * 
	 * @see #attachTo(ObjectFrame)
	 */
	public void reAttach()
	{
		if (getObject().getParent() != _parent.getOwner())
		{
			getObject().attachTo(_parent, _transformation);
		}
	}

	/**
	 * Attaches the {@code SpatialObject} encapsulated by this
	 * {@code ReattachableObject} with the transformation that it had before
	 * detaching to the given parent frame, overwriting the original parent
	 * frame.
	 * 
	 * @param newParent the frame to which the object is attached to
	 * 
	 * @see #reAttach()
	 */
	public void attachTo(ObjectFrame newParent)
	{
		_parent = newParent;
		reAttach();
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("[");
		sb.append("Spatial object: " + getObject().toString() + ", ");
		sb.append("Name of parent object frame: " + _parent.getName() + ", ");
		sb.append("Transformation parent to object root frame: " + _transformation.toString());
		sb.append("]");
		return sb.toString();
	}
}
