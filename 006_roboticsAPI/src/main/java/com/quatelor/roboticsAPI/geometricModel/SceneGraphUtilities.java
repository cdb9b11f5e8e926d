package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.physics.PhysicsUtils;

import java.util.List;

/**
 * <p>
 * This class includes runtime utility methods related to the scene graph.
 * </p>
 * 
 * 
 */
public final class SceneGraphUtilities
{
    /**
     * Private constructor
     */
    private SceneGraphUtilities()
    {
    }

    /**
     * <p>
     * Creates a simple snapshot of an object. This includes only the values of
     * the transformation to the given motion frame.
     * </p>
     * 
     * @param obj
     *            The object whose values must be stored
     * @param motionFrame
     *            The definition of the motion frame
     * @return The snapshot of the given object
     */
    public static PhysicalObject createPhysicalSnapshot(PhysicalObject obj,
            AbstractFrame motionFrame)
    {
        if (obj == null)
        {
            return null;
        }

        boolean detach = false;

        ObjectFrame parent = obj.getRootFrame().getParent();
        if (parent == null)
        {
            PhysicalObject temp = new PhysicalObject("Temp");
            parent = temp.getRootFrame();
            obj.attachTo(parent);
            detach = true;
        }

        PhysicalObject result = new PhysicalObject(obj.getName(),
                PhysicsUtils.calculateLoadData(parent));
        result.setDefaultMotionFrame(result.addChildFrame(motionFrame.getName(),
                obj.getRootFrame().transformationTo(motionFrame)));

        if (detach)
        {
            obj.detach();
        }

        return result;
    }

    /**
     * <p>
     * Creates a clone of an object including the complete tree of child
     * elements.
     * </p>
     * 
     * 
     * @param <T>
     *            The type of the object. Must be an Instance of the
     *            {@link SceneGraphObject}.
     * @param original
     *            The object to clone
     * @return The cloned object. If original was null, null is returned.
     */
    public static <T extends SceneGraphObject> T createTreeSnapshot(T original)
    {
        if (original == null)
        {
            return null;
        }

        T clone = clone(original);

        if (clone != null)
        {
            cloneChildren(original.getChildren(), clone);
        }

        return clone;
    }

    private static void cloneChildren(List<SceneGraphObject> children,
            SceneGraphObject newParent)
    {
        for (SceneGraphObject original : children)
        {
            SceneGraphObject clone = clone(original);
            ObjectFrame originalParentFrame = original.getRootFrame()
                    .getParent();
            if (originalParentFrame != null)
            {
                clone.getRootFrame().attachTo(
                        newParent.getRootFrame(),
                        originalParentFrame.getOwner().getRootFrame()
                                .transformationTo(original.getRootFrame()));
            }

            cloneChildren(original.getChildren(), clone);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends SceneGraphObject> T clone(T original)
    {
        if (original == null)
        {
            return null;
        }

        LoadData load = new LoadData();
        if (original instanceof PhysicalObject)
        {
            load.fill(((PhysicalObject) original).getLoadData());
        }

        SceneGraphObject clone = null;
        try
        {
            clone = original.getClass()
                    .getConstructor(new Class[] { String.class })
                    .newInstance(original.getName());
        }
        catch (Exception e)
        {
            try
            {
                clone = original.getClass().newInstance();
                clone.setName(original.getName());
            }
            catch (Exception e2)
            {
                throw new IllegalStateException(
                        "Could not create new instance of "
                                + original.getClass().getName(), e);
            }
        }

        if (clone instanceof PhysicalObject)
        {
            ((PhysicalObject) clone).getLoadData().fill(load);
        }

        return (T) clone;
    }
}
