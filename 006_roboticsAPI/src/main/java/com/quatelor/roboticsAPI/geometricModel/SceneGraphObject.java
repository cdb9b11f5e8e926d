/*
 * Holds an object's tree of ObjectFrames, reached from its root frame, and derives object
 * relations from frame ownership. An object's children are the owners of foreign frames found
 * below its own frames, and its parent is the owner of the frame its root frame hangs from. Frame
 * creation, renaming, re-parenting and removal go through here, with checks that the frames belong
 * to this object and that sibling names are unique. Grouping is a per-object flag; group roots and
 * members are found by walking these flags up and down the object tree. Most tree reads and writes
 * run under a per-object lock.
 */
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.common.TaggableObject;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The {@link SceneGraphObject} is the base class for different scene graph objects like {@link SpatialObject} or
 * {@link World}, which contain a scene graph.
 * A scene graph contains a tree-hierarchy of {@link ObjectFrame}s.
 * Each {@link SceneGraphObject} has a root frame and can have an unlimited number of additionally {@link ObjectFrame}s.
 */
public abstract class SceneGraphObject extends TaggableObject
{
    private String _name;

    /**
     * if this object is gruoped to its parent
     */
    private volatile boolean _isGroupedToParent = false;

    /**
     * Set by the named constructor or once through setRootFrame; the no-argument constructor
     * leaves it null, and setName, getChildren and the frame lookups need it set first.
     */
    private ObjectFrame _rootFrame;

    /**
     * Guards only this object's frame tree; methods that reach other objects, like allObjects,
     * take those objects' locks in turn, and the volatile group flag is read without it.
     */
    private final Object _childFrameLock = new Object();

    private static final String ILLEGALARGUMENT_NULLFRAME_MSG = "frame is null";

    protected SceneGraphObject(String name)
    {
        // The root frame is owned by this object and starts with no parent and an identity offset.
        _rootFrame = new ObjectFrame(name, this, null);
        _name = name;
    }

    protected SceneGraphObject()
    {
        _name = "";
    }

    /**
     * @return name of this object.
     */
    public String getName()
    {
        return _name;
    }

    protected void setName(String name)
    {
        _name = name;
        // Renames the root frame too, so object and root frame names stay equal; this needs a root
        // frame to exist.
        getRootFrame().setName(name);
    }

    protected void setRootFrame(ObjectFrame frame)
    {
        if (frame == null)
        {
            throw new IllegalArgumentException("frame is null");
        }

        // Only a null root may be replaced, so this succeeds once, and only after the no-argument
        // constructor.
        if (_rootFrame == null)
        {
            _rootFrame = frame;
        }
        else
        {
            throw new IllegalStateException("Root of object can only be set once.");
        }
    }

    /**
     * @return the root frame of this object
     */
    public ObjectFrame getRootFrame()
    {
        return _rootFrame;
    }

    /**
     * Returns the frame of this object with the given path, or <code>null</code> if no such frame exists.
     * 
     * @param path
     *            path of the Frame relative to the rootFrame. A leading "/" is added if missing.
     * @return the {@link ObjectFrame} defined by <code>path</code>
     */
    public ObjectFrame getFrame(String path)
    {
        String pathTemp = path;
        synchronized (_childFrameLock)
        {
            for (final ObjectFrame frame : getAllFrames())
            {
                // The root frame is skipped, so no path ever returns it.
                if (frame != getRootFrame())
                {
                    // A missing leading slash is added once, e.g. "tcp" becomes "/tcp"; a frame
                    // matches when its path from the root equals the root frame's path followed by
                    // this string, and the first match in depth-first order wins.
                    if (!pathTemp.startsWith("/"))
                    {
                        pathTemp = "/" + pathTemp;
                    }

                    if (frame.getPathFrom(getRootFrame()).equals(getRootFrame().getPath() + pathTemp))
                    {
                        return frame;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Finds all members of a group to which this object belongs and returns them.
     * Returns <tt>null</tt> if this object is not a group member.
     * 
     * @return all group members
     */
    public List<SceneGraphObject> findMembersOfGroup()
    {
        // The group is reached from its root: the result lists the root first, then the
        // members found by following grouped children downward. No lock of this object is held
        // while the root's and the parents' locks are taken.
        if (isMemberOfGroup())
        {
            final SceneGraphObject rootMember = getRootOfGroup();
            final List<SceneGraphObject> membersOfGroup = new ArrayList<SceneGraphObject>();
            membersOfGroup.add(rootMember);
            findGroupMember(rootMember, membersOfGroup);
            return membersOfGroup;
        }
        return null;
    }

    private void findGroupMember(SceneGraphObject obj, List<SceneGraphObject> groupMembers)
    {
        // Only children flagged as grouped are added and descended into; an ungrouped child ends
        // that branch, so grouped objects below it are not collected.
        for (final SceneGraphObject o : obj.getChildren())
        {
            if (o.isGroupedToParent())
            {
                groupMembers.add(o);
                findGroupMember(o, groupMembers);
            }
        }
    }

    /**
     * @return parent of the object, or null if the root frame has no parent.
     */
    public SceneGraphObject getParent()
    {
        synchronized (_childFrameLock)
        {
            // The parent object is the owner of the frame the root frame hangs from, which need
            // not be that object's root frame.
            if (_rootFrame.getParent() != null)
            {
                return _rootFrame.getParent().getOwner();
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Searches the direct children of this object for a {@link SceneGraphObject} with the name <code>name</code>.
     * 
     * @param name
     *            name of the child
     * @return the child with name <code>name</code> or <code>null</code>
     */
    public SceneGraphObject getChild(String name)
    {
        synchronized (_childFrameLock)
        {
            for (final SceneGraphObject child : getChildren())
            {
                // Returns the first direct child object with an equal name; deeper descendants are
                // not searched.
                if (child.getName().equals(name))
                {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Returns this object together with all its descendants.
     * 
     * @return list of this object and all objects below it.
     */
    public List<SceneGraphObject> allObjects()
    {
        final List<SceneGraphObject> objects;
        synchronized (_childFrameLock)
        {
            objects = new LinkedList<SceneGraphObject>();
            objects.add(this);
            // Each child collects its own subtree under its own lock, giving this object first and
            // then each child's subtree in pre-order.
            for (final SceneGraphObject obj : getChildren())
            {
                objects.addAll(obj.allObjects());
            }
        }
        return objects;
    }

    /**
     * Returns all {@link SceneGraphObject}s which have this object as parent. To build the children list of an object
     * the parent object of all frames in the tree hierarchy of the objects will be compared.
     * 
     * @return list of children.
     */
    public List<SceneGraphObject> getChildren()
    {
        synchronized (_childFrameLock)
        {
            final List<SceneGraphObject> objects = new LinkedList<SceneGraphObject>();
            findChildren(getRootFrame(), objects);
            return objects;
        }
    }

    private void findChildren(ObjectFrame frame, List<SceneGraphObject> objects)
    {
        // Frames owned by this object are descended into; the first frame owned by another object
        // marks that owner as a child, and its frames are not searched further. E.g. root → flange
        // (ours) → toolRoot (owned by T) yields [T], and a second frame of T directly under root
        // does not add T again.
        for (final ObjectFrame child : frame.getChildren())
        {
            if (child.getOwner() == this)
            {
                findChildren(child, objects);
            }
            else
            {
                if (!objects.contains(child.getOwner()))
                {
                    objects.add(child.getOwner());
                }
            }
        }
    }

    /**
     * Creates a new static {@link ObjectFrame} relative to the parent frame <code>parent</code> with the name
     * <code>name</code> and the offset<code>offset</code>
     * relative to the given parent.
     * 
     * @param name
     *            name of the new frame.
     * @param parent
     *            parent of the new frame.
     * @param offset
     *            offset of the new frame relative to the parent.
     * @return the new frame.
     */
    public ObjectFrame addChildFrame(String name, ObjectFrame parent, ITransformation offset)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }

        if (parent == null)
        {
            throw new IllegalArgumentException("parent is null");
        }
        synchronized (_childFrameLock)
        {
            // Identity check: new frames may only hang below frames this object owns.
            if (parent.getOwner() != this)
            {
                throw new IllegalArgumentException("Parent frame does not belong to the same object");
            }

            // Only the parent's direct children are checked, so the same name may appear under
            // different parents.
            checkName(name, parent);

            // This constructor wraps the offset in a StaticTransformationProvider, takes the owner
            // from the parent and registers the frame with the parent itself.
            final ObjectFrame frame = new ObjectFrame(name, parent, offset);
            return frame;
        }
    }

    /**
     * Creates a new static {@link ObjectFrame} relative to the {@link #getRootFrame() rootFrame} of this object with
     * the name <code>name</code> and the offset <code>offset</code>
     * relative to the rootFrame.
     * 
     * @param name
     *            name of the new frame.
     * @param offset
     *            offset of the new frame relative to the rootFrame.
     * @return the new frame.
     */
    public ObjectFrame addChildFrame(String name, ITransformation offset)
    {
        return addChildFrame(name, getRootFrame(), offset);
    }

    /**
     * Creates a new dynamic {@link ObjectFrame} with the name <code>name</code> relative to the parent frame
     * <code>parent</code> and the offset <code>offset</code> relative to the parent.
     * 
     * @param name
     *            name of the new frame.
     * @param parent
     *            parent of the new frame.
     * @param provider
     *            obtains the offset of the new frame relative to the parent.
     * @return the new frame.
     */
    public ObjectFrame addChildFrame(String name, ObjectFrame parent, ITransformationProvider provider)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }

        if (provider == null)
        {
            throw new IllegalArgumentException("provider is null");
        }

        if (parent == null)
        {
            throw new IllegalArgumentException("parent is null");
        }

        synchronized (_childFrameLock)
        {
            if (parent.getOwner() != this)
            {
                throw new IllegalArgumentException("Parent frame does not belong to the same object");
            }

            checkName(name, parent);

            // Unlike the static variant, the provider is kept as given, so the offset is whatever
            // it supplies rather than a fixed value.
            final ObjectFrame frame = new ObjectFrame(name, parent, parent.getOwner(), provider);
            return frame;
        }
    }

    /**
     * Creates a new static {@link ObjectFrame} with the name<code>name</code> relative to the {@link #getRootFrame()
     * rootFrame} of this object and offset {@link MatrixTransformation#IDENTITY}.
     * 
     * @param name
     *            name of the new frame.
     * @return the new frame.
     */
    public ObjectFrame addChildFrame(String name)
    {
        return addChildFrame(name, getRootFrame(), MatrixTransformation.IDENTITY);
    }

    /**
     * Creates a new static {@link ObjectFrame} with the name <code>name</code> relative to the given parent
     * <code>parent</code> and offset {@link MatrixTransformation#IDENTITY}
     * 
     * @param name
     *            name of the new frame.
     * @param parent
     *            parent of the new frame.
     * @return the new frame.
     */
    public ObjectFrame addChildFrame(String name, ObjectFrame parent)
    {
        return addChildFrame(name, parent, MatrixTransformation.IDENTITY);
    }

    /**
     * Removes the given frame. The rootFrame cannot be removed.
     * 
     * @param frame
     *            to be removed.
     */
    public void removeFrame(ObjectFrame frame)
    {
        if (frame == null)
        {
            throw new IllegalArgumentException(ILLEGALARGUMENT_NULLFRAME_MSG);
        }
        // Identity comparison: only the root frame object itself is refused.
        if (frame == getRootFrame())
        {
            throw new IllegalArgumentException("rootFrame cannot be removed");
        }
        synchronized (_childFrameLock)
        {
            // The frame is detached first; then the owner of the frame and of its same-owner
            // descendants is cleared. Those descendants stay attached below the removed frame, and
            // frames of other objects below it keep their owner.
            frame.changeParent(null);
            frame.internalSetOwner(null);
        }
    }

    /**
     * Sets a flag that this object is grouped to its parent.
     */
    public void groupToParent()
    {
        // Only sets the flag; group membership and the group root are computed from it on demand.
        _isGroupedToParent = true;
    }

    /**
     * Clears the flag that this object is grouped to its parent.
     */
    public void ungroupFromParent()
    {
        _isGroupedToParent = false;
    }

    /**
     * Tries to find a robot among the ancestors of this object. The search stops at the {@link World}.
     * 
     * @return the corresponding robot object. <code>null</code> if there is no parent robot.
     */
    public Robot findRobot()
    {
        SceneGraphObject obj = this;
        // Walks parent objects upward and returns the first Robot, or null on reaching
        // World.Current or an object without a parent. No lock is held across the walk: each
        // getParent takes only its own object's lock, as allObjects takes parent before child.
        while (obj.getParent() != null)
        {
            if (obj.getParent() instanceof Robot)
            {
                return (Robot) obj.getParent();
            }
            if (obj.getParent().equals(World.Current))
            {
                return null;
            }
            obj = obj.getParent();
        }
        return null;
    }

    /**
     * @return True, if this object is grouped to its parent, otherwise false.
     */
    public boolean isGroupedToParent()
    {
        return _isGroupedToParent;
    }

    /**
     * @return True, if any child is grouped to this object or if this object is grouped to its parent,
     *         otherwise false.
     */
    public boolean isMemberOfGroup()
    {
        if (_isGroupedToParent)
        {
            return true;
        }
        else
        {
            synchronized (_childFrameLock)
            {
                // Only direct children are examined; a grouped grandchild makes its own parent a
                // member, not this object.
                for (final SceneGraphObject child : getChildren())
                {
                    if (child.isGroupedToParent())
                    {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Returns the object which is the root of the group to which this object belongs: the first ancestor that is not
     * grouped to its parent, or this object if it is not grouped but has grouped children.
     * 
     * @return the root object of the group, or <code>null</code> if this object is not a group member.
     */
    public SceneGraphObject getRootOfGroup()
    {
        // An ungrouped object with at least one grouped direct child is itself the group root.
        if (!_isGroupedToParent)
        {
            for (final SceneGraphObject child : getChildren())
            {
                if (child.isGroupedToParent())
                {
                    return this;
                }
            }
        }

        // A grouped object walks up to the first ancestor not grouped to its parent, e.g. for A ←
        // B(grouped) ← C(grouped), C returns A; an ungrouped object without grouped children skips
        // the loop and gets null.
        SceneGraphObject root = this;
        boolean isNotRoot = _isGroupedToParent;
        while (isNotRoot)
        {
            root = root.getParent();
            if (!root.isGroupedToParent())
            {
                return root;
            }
        }
        return null;
    }

    /**
     * @return True, if this object is a root of the group to which it belongs, otherwise false.
     */
    public boolean isRootOfGroup()
    {
        final SceneGraphObject root = getRootOfGroup();
        // Null means no group, so a non-member is never a group root.
        if (root != null && root.equals(this))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns all frames belonging to this object.
     * 
     * @return a list with all frames of this object.
     */
    public List<ObjectFrame> getAllFrames()
    {
        final List<ObjectFrame> listOfFrames;
        synchronized (_childFrameLock)
        {
            listOfFrames = getAllFramesStartingFrom(getRootFrame());
        }
        return listOfFrames;
    }

    /**
     * Returns the given frame and all frames below it that have the same owner.
     * 
     * @param frame
     *            the startFrame
     * @return a list with the collected frames.
     */
    private List<ObjectFrame> getAllFramesStartingFrom(ObjectFrame frame)
    {
        final List<ObjectFrame> listOfFrames = new LinkedList<ObjectFrame>();
        listOfFrames.add(frame);
        for (final ObjectFrame child : frame.getChildren())
        {
            // Descends only while the owner matches, so frames of attached objects and everything
            // below them are left out.
            if (child.getOwner() == frame.getOwner())
            {
                listOfFrames.addAll(getAllFramesStartingFrom(child));
            }
        }
        return listOfFrames;
    }

    /**
     * This changes the parent of this object.
     * 
     * @param parent
     *            the new parent.
     */
    protected abstract void changeParent(ObjectFrame parent);

    /**
     * Sets a new {@link ITransformation} <code>newOffset</code> for the given frame <code>frame</code>. The
     * <code>newOffset</code> is the relation of the frame to the parent of the frame.
     * 
     * @param frame
     *            frame whose offset from their parent changes.
     * @param newOffset
     *            the new offset of the given frame relative to its parent.
     */
    public void changeFramePosition(ObjectFrame frame, ITransformation newOffset)
    {
        if (frame == null)
        {
            throw new IllegalArgumentException(ILLEGALARGUMENT_NULLFRAME_MSG);
        }
        if (newOffset == null)
        {
            throw new IllegalArgumentException("newOffset is null");
        }
        synchronized (_childFrameLock)
        {
            if (frame.getOwner() != this)
            {
                throw new IllegalStateException("Frame does not belong to object " + this);
            }
            // Replaces the offset relative to the current parent; the parent itself is unchanged.
            frame.setTransformationFromParent(newOffset);
        }
    }

    /**
     * Changes the name of the given frame. The new name should not exist for all other frames relative to the parent.
     * 
     * @param frame
     *            the frame to rename.
     * @param newName
     *            the new name for the frame.
     */
    public void renameFrame(ObjectFrame frame, String newName)
    {
        if (frame == null)
        {
            throw new IllegalArgumentException(ILLEGALARGUMENT_NULLFRAME_MSG);
        }
        if (newName == null)
        {
            throw new IllegalArgumentException("newName is null");
        }

        synchronized (_childFrameLock)
        {
            // The frame itself is among its parent's children, so renaming a frame to its current
            // name also throws.
            checkName(newName, frame.getParent());
            frame.setName(newName);
        }
    }

    private void checkName(String newName, ObjectFrame parent)
    {
        for (ObjectFrame frame : parent.getChildren())
        {
            if (frame.getName().equals(newName))
            {
                throw new IllegalArgumentException("Frame with name " + newName
                        + " already exists in current node " + this);
            }
        }
    }

    /**
     * Changes the parent of the given frame within this object.
     * 
     * @param frame
     *            the frame to change the parent of.
     * @param newParent
     *            the new parent of the frame.
     */
    protected void changeFrameParent(ObjectFrame frame, ObjectFrame newParent)
    {
        if (frame == null)
        {
            throw new IllegalArgumentException(ILLEGALARGUMENT_NULLFRAME_MSG);
        }
        synchronized (_childFrameLock)
        {
            if (frame.getOwner() != this)
            {
                throw new IllegalStateException("Frame does not belong to object " + this);
            }

            // A null new parent passes this check and detaches the frame.
            if (newParent != null && newParent.getOwner() != this)
            {
                throw new IllegalStateException("New parent does not belong to object " + this);
            }

            frame.changeParent(newParent);
        }
    }

    @Override
    public String toString()
    {
        return _name == null ? super.toString() : _name;
    }

    /**
     * @return the lock guarding the frame tree of this object.
     */
    protected Object getChildFrameLock()
    {
        return _childFrameLock;
    }

    /**
     * @param other
     *            object to be examined.
     * @return true, if this object is a descendant of the <code>other</code> object. Also true if this is the
     *         <code>other</code> object. Otherwise false.
     */
    public boolean isDescendantOf(SceneGraphObject other)
    {
        if (other == null)
        {
            throw new IllegalArgumentException("other is null");
        }
        synchronized (_childFrameLock)
        {
            // Walks the frame parent chain from this root frame, passing through other objects'
            // frames as well, and compares by identity with other's root frame; starting at our
            // own root makes an object a descendant of itself.
            for (ObjectFrame current = getRootFrame(); current != null; current = current.getParent())
            {
                if (current == other.getRootFrame())
                {
                    return true;
                }
            }
        }
        return false;
    }
}
