/*
 * Adds load data and a default motion frame to a SpatialObject, and forwards its own move and
 * moveAsync calls to that frame so the object moves with that frame as reference. The default
 * frame starts as the root frame and may be replaced once by one of the object's own frames, for
 * example one created by addDefaultMotionFrame.
 */
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.motionModel.IMotion;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;
import com.quatelor.roboticsAPI.motionModel.IMotionContainerListener;

/**
 * A {@link PhysicalObject} is a {@link SpatialObject} with distinct
 * {@link LoadData}. Additionally a default motion frame can be set which allows simple moves based on this frame.
 */
public class PhysicalObject extends SpatialObject
{

    /**
     * reference frame where this {@link PhysicalObject}'s default motions are referenced from
     */
    private ObjectFrame _defaultMotionFrame = getRootFrame();

    /**
     * object load properties
     */
    private final LoadData _objectLoadProperties = new LoadData();

    /**
     * Creates a {@link PhysicalObject} with the given name.
     * 
     * @param name
     *            name of the object
     */
    public PhysicalObject(String name)
    {
        // Field initialisers run after this super call, so the default motion frame is read from
        // getRootFrame only once the superclass constructor has finished.
        super(name);
    }

    /**
     * Creates a {@link PhysicalObject} with the given name. The given load data will be copied into the object
     * load data.
     * 
     * @param name
     *            name of the object
     * @param loadData
     *            load data of the object.
     */
    public PhysicalObject(String name, LoadData loadData)
    {
        this(name);
        // Values from loadData are filled into this object's own LoadData instance, which is final
        // and so stays the same object throughout.
        _objectLoadProperties.fill(loadData);
    }

    /**
     * @return load data of this object.
     */
    public LoadData getLoadData()
    {
        // Returns the live instance, not a copy; changes made to it change this object's load
        // data.
        return _objectLoadProperties;
    }

    /**
     * Sets an {@link ObjectFrame} of this object as reference for default motions. Can be called only once. Until it
     * is set, the default motion frame is the object's root frame, meaning that moving the object using this frame as
     * reference is equivalent to moving the object itself.
     * 
     * @param defaultMotionFrame
     *            reference frame for default motions
     */
    public void setDefaultMotionFrame(ObjectFrame defaultMotionFrame)
    {
        if (defaultMotionFrame == null)
        {
            throw new IllegalArgumentException("defaultMotionFrame is null");
        }
        // The once-only rule is tracked by comparing with the root frame: while the default still
        // equals the root frame it may be replaced. E.g. setting frame A succeeds and then setting
        // B throws, while setting the root frame itself leaves the default replaceable.
        if ((_defaultMotionFrame != null) && !_defaultMotionFrame.equals(getRootFrame()))
        {
            throw new IllegalStateException("The defaultMotionFrame of " + this
                    + " was already set. It is possible to set the defaultMotionFrame of an object only once.");
        }
        // Identity check on the owner: a frame of another object, even one attached below this
        // object, is rejected.
        if (defaultMotionFrame.getOwner() != this)
        {
            throw new IllegalArgumentException(
                    "only a frame belonging to this object can be it's defaultMotionFrame");
        }
        _defaultMotionFrame = defaultMotionFrame;
    }

    /**
     * Returns the default motion frame of this object. Returns the object's root frame if no default motion frame was
     * yet set.
     * 
     * @return default motion frame
     */
    public ObjectFrame getDefaultMotionFrame()
    {
        return _defaultMotionFrame;
    }

    /**
     * Adds a default motion frame named <code>name</code> to the object's root frame with the offset <code>offset</code>
     * relative to this root frame. After adding the new created frame will be set as default motion frame.
     * 
     * @param name
     *            the name of the new created default motion frame.
     * @param offset
     *            the offset of the new created default motion frame to the root frame.
     * @return The new created default motion frame.
     */
    public ObjectFrame addDefaultMotionFrame(String name, ITransformation offset)
    {
        // addChildFrame places the frame under the root frame and throws if a sibling there
        // already has this name.
        ObjectFrame mc = addChildFrame(name, offset);
        setDefaultMotionFrame(mc);
        return mc;
    }

    /**
     * Moves this {@link SpatialObject} using its default motion frame (semantics see {@link ObjectFrame#moveAsync(IMotion)})
     * Starts instruction execution and returns immediately, without waiting for instruction to finish.
     * It is the caller's responsibility to check the status of the instruction for execution errors.
     * 
     * @param motion
     *            motion to be performed
     */
    public IMotionContainer moveAsync(IMotion motion)
    {
        // The null listener is passed through to the two-argument form.
        return moveAsync(motion, null);
    }

    /**
     * Moves this {@link SpatialObject} using its default motion frame (semantics see {@link ObjectFrame#moveAsync(IMotion)})
     * Starts instruction execution and returns immediately, without waiting for instruction to finish.
     * It is the caller's responsibility to check the status of the instruction for execution errors.
     * 
     * @param motion
     *            motion to be performed
     * @param listener
     *            motion container listener
     */
    public IMotionContainer moveAsync(IMotion motion, IMotionContainerListener listener)
    {
        // The motion uses the default frame as reference, so while that is the root frame this
        // moves the object itself.
        return getDefaultMotionFrame().moveAsync(motion, listener);
    }

    /**
     * Moves this {@link SpatialObject} using its default motion frame (semantics see {@link ObjectFrame#move(IMotion)}).
     * Blocks until finished.
     * 
     * @param motion
     *            motion to be performed
     */
    public IMotionContainer move(IMotion motion)
    {
        // The null listener is passed through to the two-argument form.
        return move(motion, null);
    }

    /**
     * Moves this {@link SpatialObject} using its default motion frame (semantics see {@link ObjectFrame#move(IMotion)}).
     * Blocks until finished.
     * 
     * @param motion
     *            motion to be performed
     * @param listener
     *            motion container listener
     */
    public IMotionContainer move(IMotion motion, IMotionContainerListener listener)
    {
        // Same forwarding as moveAsync, but via the blocking ObjectFrame.move.
        return getDefaultMotionFrame().move(motion, listener);
    }
}
