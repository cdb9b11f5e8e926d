package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObject;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

/**
 * <p>
 * A simple ObjectFrame as a marker for all tangible frames.
 * 
 * The parent is the root frame of the owner, see {@link SceneGraphObject#getRootFrame()}.
 * 
 */
class PersistentFrame extends ObjectFrame
{

    /**
     * Initializes a new {@link PersistentFrame}.
     * 
     * @param name
     *            The name of the frame.
     * @param owner
     *            The owner {@link SceneGraphObject}. Ask the {@code owner} for the root frame. See
     *            {@link SceneGraphObject#getRootFrame()}
     */
    PersistentFrame(String name, SceneGraphObject owner)
    {
        super(name, owner, owner.getRootFrame());
    }

    @Override
    protected void setName(String name)
    {
        super.setName(name);
    }

    @Override
    protected void setTransformationFromParent(ITransformation offsetFromParent)
    {
        if (offsetFromParent == null)
        {
            throw new IllegalArgumentException("offsetFromParent is null");
        }
        super.setTransformationFromParent(offsetFromParent);
    }

    @Override
    protected void changeParent(ObjectFrame parent)
    {
        super.changeParent(parent);
    }

    @Override
    protected void unregisterFromParent()
    {
        super.unregisterFromParent();
    }
}
