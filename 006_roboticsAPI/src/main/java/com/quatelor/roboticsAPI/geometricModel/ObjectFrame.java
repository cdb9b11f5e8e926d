/*
 * Models a named coordinate frame that sits in a parent/child tree, is owned by a SceneGraphObject
 * and serves as the reference for motions. Each frame keeps a list of its children, while the
 * parent link lives in AbstractFrame. changeParent updates both sides together so the two never
 * disagree. Ownership is a separate label on each frame, so one tree can hold frames of several
 * objects, and internalSetOwner relabels only the run of descendants that share the old owner.
 * move and moveAsync both go through exec, which wraps this frame and the motion in a
 * MotionInstruction and hands it to its controller's execution service.
 */
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.motionModel.IMotion;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;
import com.quatelor.roboticsAPI.motionModel.IMotionContainerListener;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;

import java.util.ArrayList;
import java.util.List;

/**
 * ObjectFrames describe coordinate systems that belong to a {@link SceneGraphObject}.
 * ObjectFrames are typically used for motion commands or other activities which need a reference to a coordinate
 * system.
 * <p>
 * ObjectFrames are located in a tree hierarchy. Each ObjectFrame can have a parent frame, and its transformation is
 * defined relative to that parent frame. Every ObjectFrame is assigned to an owning {@link SceneGraphObject}.
 * </p>
 */
public class ObjectFrame extends AbstractFrame
{

    /**
     * Children in insertion order; changeParent keeps this list in step with each child's parent
     * link, and addChild rejects duplicates by equals.
     */
    private final List<ObjectFrame> _children = new ArrayList<ObjectFrame>();

    /**
     * Not final: setOwner and internalSetOwner replace it, and SceneGraphObject.removeFrame sets
     * it to null.
     */
    private SceneGraphObject _owner;

    /**
     * Constructs an ObjectFrame for the given owner.
     * 
     * @param name
     *            name of the frame.
     * @param parent
     *            parent of the frame.
     * @param owner
     *            owner of the frame.
     * @param transformationProvider
     *            transformation relative to the parent.
     */
    public ObjectFrame(String name, ObjectFrame parent, SceneGraphObject owner,
            ITransformationProvider transformationProvider)
    {
        // Java requires the super call first, so the superclass receives the provider before the
        // null checks below run; a null provider is rejected only after super returns.
        super(transformationProvider);
        if (owner == null)
        {
            throw new IllegalArgumentException("owner is null");
        }
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }
        if (transformationProvider == null)
        {
            throw new IllegalArgumentException("transformationProvider is null");
        }

        setName(name);
        _owner = owner;

        // Registering with the parent comes last, so the frame has its name and owner before it
        // appears in the parent's children; a null parent leaves it as a tree root.
        changeParent(parent);
    }

    /**
     * Sets no name, owner or parent, so a frame made here has a null owner until setOwner is
     * called.
     */
    private ObjectFrame(ITransformationProvider transformationProvider)
    {
        super(transformationProvider);
    }

    protected void unregisterFromParent()
    {
        // A frame without a parent is left unchanged.
        ObjectFrame parent = getParent();
        if (parent != null)
        {
            getParent().removeChild(this);
        }
    }

    protected ObjectFrame(String name, ObjectFrame parent, ITransformation offset)
    {
        // The owner is taken from the parent, so parent must not be null here; the fixed offset is
        // wrapped in a StaticTransformationProvider.
        this(name, parent, parent.getOwner(), new StaticTransformationProvider(offset));
    }

    protected ObjectFrame(String name, SceneGraphObject owner, ObjectFrame parent)
    {
        // Identity offset, so the new frame starts at its parent's pose; SceneGraphObject calls
        // this with a null parent to create its root frame.
        this(name, parent, owner, new StaticTransformationProvider(MatrixTransformation.IDENTITY));
    }

    protected void addChild(ObjectFrame frame)
    {
        // Membership is by equals, so adding the same frame twice throws; changeParent removes
        // before it re-adds, so re-parenting to the current parent still passes.
        if (_children.contains(frame))
        {
            throw new IllegalArgumentException("Frame " + frame + " is already child of the frame " + this);
        }
        _children.add(frame);
    }

    protected void internalSetOwner(SceneGraphObject newOwner)
    {
        // Children are relabelled before _owner changes because the test compares each child's
        // owner with the old owner; frames of other objects hanging below, such as attached
        // objects, keep their owner and stop the recursion there.
        for (final ObjectFrame f : _children)
        {
            if (_owner.equals(f.getOwner()))
            {
                f.internalSetOwner(newOwner);
            }
        }
        _owner = newOwner;
    }

    protected void setOwner(SceneGraphObject owner)
    {
        if (owner == null)
        {
            throw new IllegalArgumentException("owner is null");
        }
        _owner = owner;
    }

    protected void removeChild(ObjectFrame frame)
    {
        _children.remove(frame);
    }

    @Override
    public ObjectFrame getParent()
    {
        return (ObjectFrame) super.getParent();
    }

    /**
     * Returns all children of this frame.
     * 
     * @return the children of this frame.
     */
    public List<ObjectFrame> getChildren()
    {
        // The backing list itself, not a copy, so it reflects later changes; change the tree
        // through changeParent so parent links and child lists stay matched.
        return _children;
    }

    /**
     * Returns the child by name of this frame or <code>null</code> if no child by this name exists.
     * 
     * @param name
     *            name of the child frame.
     * @return the child frame by name of this frame or <code>null</code>
     */
    public ObjectFrame getChild(String name)
    {
        // Linear scan returning the first direct child whose name equals the argument;
        // grandchildren are not searched.
        for (ObjectFrame frame : _children)
        {
            if (frame.getName().equals(name))
            {
                return frame;
            }
        }
        return null;
    }

    /**
     * @return the owner of this frame
     */
    public SceneGraphObject getOwner()
    {
        return _owner;
    }

    /**
     * Attaches the owner of this frame to another frame, so that this frame coincides with the given frame.
     * 
     * @param frame
     *            the new parent frame.
     */
    public void attachTo(ObjectFrame frame)
    {
        if (frame == null)
        {
            throw new IllegalArgumentException("frame is null");
        }
        // Rejecting null here gives the frame-specific message before the two-argument form checks
        // trans first.
        attachTo(frame, MatrixTransformation.IDENTITY);
    }

    /**
     * Attaches the owner of this frame to another frame. The owner of this frame will be moved. The frame of this owner
     * will be transformed by the given transformation
     * 
     * @param frame
     *            the new parent frame.
     * @param trans
     *            the transformation how the owning object of the current frame should be transformed; this
     *            transformation will not influence transformation of the other frames.
     */
    public void attachTo(ObjectFrame frame, ITransformation trans)
    {
        if (trans == null)
        {
            throw new IllegalArgumentException("trans is null");
        }
        if (frame == null)
        {
            throw new IllegalArgumentException("frame is null");
        }
        if (getOwner() == null)
        {
            throw new IllegalStateException("Can not attach a frame which has no owner.");
        }
        // Compared by identity: both frames owned by the same object would mean attaching an
        // object to itself.
        if (getOwner() == frame.getOwner())
        {
            throw new IllegalStateException("Can not attach to a frame of the same object.");
        }

        if (getOwner() instanceof SpatialObject)
        {
            // The owner's root frame is what gets attached, so the requested offset is composed
            // with this frame's transformation to that root; with IDENTITY this makes this frame,
            // not the owner's root, coincide with the target.
            ITransformation toOwnerBase = transformationTo(getOwner().getRootFrame());
            ((SpatialObject) getOwner()).attachTo(frame, trans.compose(toOwnerBase));
        }
        else
        {
            // Only SpatialObject owners can be moved by attaching; any other owner is rejected.
            throw new IllegalStateException("Cannot attach this object " + getOwner());
        }
    }

    protected void changeParent(ObjectFrame parent)
    {
        // Unlink from the old parent, set the link, then register with the new parent; e.g. moving
        // frame F from P to Q leaves F only in Q's children with F.getParent() == Q, and passing
        // null just detaches F.
        if (getParent() != null)
        {
            getParent().removeChild(this);
        }

        super.setParent(parent);

        if (getParent() != null)
        {
            getParent().addChild(this);
        }
    }

    @Override
    protected void setParent(AbstractFrame parent)
    {
        // instanceof is false for null, so setParent(null) throws; detaching goes through
        // changeParent(null) instead.
        if (parent instanceof ObjectFrame)
        {
            changeParent((ObjectFrame) parent);
        }
        else
        {
            throw new IllegalArgumentException("Only an object frame can be parent of the object frame.");
        }
    }

    protected boolean isPartOfSubTree(ObjectFrame frame)
    {
        boolean retVal = false;
        // Depth-first search by equals over all descendants regardless of owner; this frame itself
        // is not checked, so a frame is never part of its own subtree.
        for (ObjectFrame child : _children)
        {
            if (child.equals(frame))
            {
                return true;
            }
            else
            {
                retVal = child.isPartOfSubTree(frame);
                if (retVal)
                    return retVal;
            }
        }
        return retVal;
    }

    private IMotionContainer exec(IMotion motion, boolean synchron, IMotionContainerListener listener)
    {
        if (motion == null)
        {
            throw new IllegalArgumentException("motion is null");
        }

        // The instruction carries this frame as the motion reference and supplies the controller
        // whose execution service runs it; the listener, null from the short overloads, is passed
        // on unchanged.
        final MotionInstruction instr = new MotionInstruction(this, motion);
        // true selects execute, the blocking path used by move; false selects beginExecution,
        // which moveAsync uses to return at once.
        if (synchron)
        {
            return (IMotionContainer) instr.getController().getExecutionService().execute(instr, listener);
        }
        else
        {
            return (IMotionContainer) instr.getController().getExecutionService().beginExecution(instr, listener);
        }
    }

    /**
     * Moves the owner of this frame according to the defined motion.
     * Starts motion execution and returns immediately, without waiting for the motion execution to finish.
     * It is the caller's responsibility to check the status of the motion for execution errors.
     * 
     * @param motion
     *            to be executed on this frame.
     * @return a motion container that can be used to control and to monitor the motion execution.
     */
    public IMotionContainer moveAsync(IMotion motion)
    {
        return moveAsync(motion, null);
    }

    /**
     * Moves the owner of this frame according to the defined motion.
     * Starts motion execution and returns immediately, without waiting for the motion execution to finish.
     * It is the caller's responsibility to check the status of the motion for execution errors.
     * 
     * @param motion
     *            to be executed on this frame.
     * @param listener
     *            motion container listener
     * @return a motion container that can be used to control and to monitor the motion execution.
     */
    public IMotionContainer moveAsync(IMotion motion, IMotionContainerListener listener)
    {
        return exec(motion, false, listener);
    }

    /**
     * Moves the owner of this frame according to the defined motion.
     * Blocks until finished.
     * 
     * @param motion
     *            to be executed on this frame.
     * @return a motion container that can be used to control and to monitor the motion execution.
     */
    public IMotionContainer move(IMotion motion)
    {
        return move(motion, null);
    }

    /**
     * Moves the owner of this frame according to the defined motion.
     * Blocks until finished.
     * 
     * @param motion
     *            to be executed on this frame.
     * @param listener
     *            motion container listener
     * @return a motion container that can be used to control and to monitor the motion execution.
     */
    public IMotionContainer move(IMotion motion, IMotionContainerListener listener)
    {
        return exec(motion, true, listener);
    }

    /**
     * @return alpha value of this frame relative to its parent
     */
    public double getAlphaRad()
    {
        return getTransformationFromParent().getAlphaRad();
    }

    /**
     * @return beta value of this frame relative to its parent
     */
    public double getBetaRad()
    {
        return getTransformationFromParent().getBetaRad();
    }

    /**
     * @return gamma value of this frame relative to its parent
     */
    public double getGammaRad()
    {
        return getTransformationFromParent().getGammaRad();
    }

    /**
     * @return x translation of this frame relative to its parent
     */
    public double getX()
    {
        return getTransformationFromParent().getX();
    }

    /**
     * @return y translation of this frame relative to its parent
     */
    public double getY()
    {
        return getTransformationFromParent().getY();
    }

    /**
     * @return z translation of this frame relative to its parent
     */
    public double getZ()
    {
        return getTransformationFromParent().getZ();
    }

    /**
     * Sets an optional key-value parameter for this frame.
     * 
     * @param key
     *            the key of the parameter
     * @param value
     *            the value of the parameter
     */
    public void setAdditionalParameter(String key, Object value)
    {
        getAdditionalFrameData().put(key, value);
    }

}
