package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;

/**
 * Defines an object in the scene graph with a spatial quality. The
 * representative frame defines its position and orientation in space.
 */
public class SpatialObject extends SceneGraphObject
{
    private final static String ILLEGALARGUMENT_EX_INFO_NULLFRAME = "frame is null";

    /**
     * Creates a new spatial object.
     * 
     * @param name
     *            The name of this object.
     */
    public SpatialObject(String name)
    {
        super(name);
    }

    /**
     * Removes this object completely from the scene graph.
     */
    public void detach()
    {
        getRootFrame().changeParent(null);
    }

    @Override
    public void setName(String name)
    {
        super.setName(name);
    }

    /**
     * Moves the object to a new parent with an identity transformation
     * relative to that parent.
     * 
     * @param frame
     *            the new parent frame to attach the object to. Neither
     *            <code>null</code> nor child Frames of object itself is allowed!
     * @throws IllegalArgumentException
     *             if <code>frame</code> is null or a child
     */
    public void attachTo(ObjectFrame frame)
    {
        if (frame == null)
        {
            throw new IllegalArgumentException(ILLEGALARGUMENT_EX_INFO_NULLFRAME);
        }
        attachTo(frame, MatrixTransformation.IDENTITY);
    }

    /**
     * Attaches this object to the given frame of another object and therefore
     * changes the current parent.
     * <p>
     * The transformation of this object relative to its new parent is set to
     * <code>trans</code>.
     * 
     * @param frame
     *            the new parent frame for this object
     * @param trans
     *            rel transf setting logical position: defines the position and
     *            orientation of this object's frame relative to the parameter
     *            <code>frame</code>.
     * @throws IllegalArgumentException
     *             if <code>frame</code> or <code>trans</code> is <code>null</code>
     */
    public void attachTo(ObjectFrame frame, ITransformation trans)
    {
        if (frame == null)
        {
            throw new IllegalArgumentException(ILLEGALARGUMENT_EX_INFO_NULLFRAME);
        }
        if (trans == null)
        {
            throw new IllegalArgumentException("trans is null");
        }
        synchronized (getChildFrameLock())
        {
            changeParent(frame);
            getRootFrame().setTransformationFromParent(trans);
        }
    }

    /**
     * Replaces the current parent of this object with <code>obj</code> and the
     * changes the indexTransform to keep the current absolute position in
     * space.
     * <p>
     * In contrast to {@link #attachTo(ObjectFrame)} the transformation of
     * this SpatialObject changes with respect to its new parent.
     * 
     * @see #attachTo(ObjectFrame)
     * @param obj
     *            the obj which becomes the new parent of this object. Neither
     *            <code>null</code> nor this <code>SceneGraphObject</code>
     *            itself is allowed!
     * @throws IllegalArgumentException
     *             if <code>obj</code> is null
     */
    public void switchParent(SceneGraphObject obj)
    {
        if (obj == null)
        {
            throw new IllegalArgumentException("obj is null");
        }
        // delegates reference check to ObjectFrame
        switchParent(obj.getRootFrame());
    }

    /**
     * Replaces the current parent of this object with <code>frame</code> and
     * changes the indexTransform in order to maintain the current absolute
     * position in space.
     * 
     * @see #switchParent(SceneGraphObject)
     * 
     * @param frame
     *            the new parent frame
     * @throws IllegalArgumentException
     *             if the parameter <code>frame</code> is null
     */
    public void switchParent(ObjectFrame frame)
    {
        if (frame == null)
        {
            throw new IllegalArgumentException("frame is null");
        }
        ITransformation newTrans;
        synchronized (getChildFrameLock())
        {
            newTrans = TreeUtilities.calculateTransformation(frame,
                    getRootFrame(), false);
            changeParent(frame);
            getRootFrame().setTransformationFromParent(newTrans);
        }
    }

    /**
     * Changes the parent of this object and therefore its current position in
     * the scene graph. This method checks whether any re-dependency would occur 
     * by this operation. In such a case an {@link IllegalArgumentException} is thrown.
     * 
     * @see ObjectFrame#changeParent(ObjectFrame)
     * 
     * @param frame The frame the current object shall belong to.
     * @throws IllegalArgumentException is thrown if new parent is a child of this spatial object.
     */
    @Override
    protected void changeParent(ObjectFrame frame)
    {
        if (frame == null)
        {
            throw new IllegalArgumentException(ILLEGALARGUMENT_EX_INFO_NULLFRAME);
        }
        if (!isGroupedToParent())
        {
            if (getRootFrame().isPartOfSubTree(frame))
            {
                throw new IllegalArgumentException(
                        "Ringdependency detected. You cannot set Parent to a child of its own.");
            }
            getRootFrame().changeParent(frame);
        }
        else
        {
            ObjectFrame parent = getRootFrame().getParent();
            if (parent == World.Current.getRootFrame())
            {
                throw new IllegalArgumentException(
                        "WORLD is part of the Group. Parent of WORLD cannot be changed!");
            }
            parent.getOwner().changeParent(frame);
        }
    }
}
