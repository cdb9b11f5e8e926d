/*
 * Models one node in a tree of coordinate frames: each frame keeps a link to its parent and an
 * ITransformationProvider that yields the offset from that parent. Every query between two frames
 * (transformationTo, distanceTo, rotationalDistanceTo, isCloseTo, getOriginOf) hands the path
 * search and chaining to TreeUtilities, then reduces the result to a translation length, an
 * axis-angle angle or a point. Only a frame whose provider is a StaticTransformationProvider can
 * have its offset written; with any other provider the write paths throw IllegalStateException.
 * Each frame also carries two insertion-ordered maps, free-form parameters and redundancy
 * collections keyed by a provider name. Both maps are handed out by their getters as the live
 * objects.
 */
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.math.AxisAngleRotation;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;
import com.quatelor.roboticsAPI.geometricModel.math.Point;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The class {@link AbstractFrame} is the super class of frames such as
 * {@link Frame}.
 * <p/>
 * An AbstractFrame provides basic functionality to navigate through a kinematic
 * tree and converts positions between frames, it stores the relation to a
 * parent frame (if available) and can store additional parameters and
 * redundancy information.
 */
public abstract class AbstractFrame {
    /**
     * Key for redundancy data not bound to a specific robot. setRedundancyInformation removes it
     * whenever any named entry is stored, and getRedundancyInformationForDevice falls back to it
     * when the robot's own key is absent.
     */
    public final static String LEGACY_REDUNDANCE_KEY = "legacy";
    /**
     * Joins the names of ancestors in getFullName, so a frame c under b under root r is named
     * r/b/c.
     */
    public final static String NAME_SEPARATOR = "/";

    /**
     * Well-known keys for the additional-parameter map; nothing in this class reads or writes them
     * itself.
     */
    public static final String COMMENT_PARAMETER = "Comment";
    public static final String TEACHINFO_PARAMETER = "TeachInformation";

    public static final String USE_AS_BASE = "UseAsBaseForJogging";

    public final static String LAST_MODIFICATION_TIME_PARAMETER = "LastModificationTime";
    /**
     * Parameter value should be of the type
     * {@link com.quatelor.roboticsAPI.deviceModel.loadModel.MeasurementInformation}
     */
    public final static String MEASUREMENT_INFORMATION_PARAMETER = "MeasurementInformation";
    /**
     * Starts as the empty string; toString substitutes its placeholder only when setName has
     * stored null.
     */
    private String _name = "";
    /**
     * Written only in setParent, under _parentLock. Null marks a root frame, whose offset from
     * parent can be neither read nor written.
     */
    private AbstractFrame _parent;
    /**
     * Supplies the offset from the parent. It is replaced only through setTransformationProvider,
     * and writes through it succeed only while it is a StaticTransformationProvider.
     */
    private ITransformationProvider _transformationProvider;
    /**
     * Free-form parameters in insertion order. getAdditionalFrameData returns this very map, so
     * puts and removes by callers change the frame's state directly.
     */
    private final Map<String, Object> _additionalData = new LinkedHashMap<String, Object>();
    /**
     * Redundancy collections keyed by a robot's unique name or another provider name, possibly
     * plus the legacy key. The map keeps insertion order, which also fixes the order in which deep
     * copies walk the entries.
     */
    private final Map<String, IRedundancyCollection> _redundancyData = new LinkedHashMap<String, IRedundancyCollection>();
    /**
     * Private monitor for parent reads and writes; because it is private, no code outside this
     * class can hold it.
     */
    private final Object _parentLock = new Object();
    /**
     * Creates a new frame which uses the given transformation provider.
     */
    protected AbstractFrame(ITransformationProvider provider)
    {
        // Stored as given. The Frame constructors pass a StaticTransformationProvider here, which
        // is what lets their offsets be written later.
        _transformationProvider = provider;
    }
    /**
     * Returns the redundancy information of the frame.
     *
     * @return Redundancy information wrt the device for which it was configured
     */
    public Map<String, IRedundancyCollection> getRedundancyInformation()
    {
        // Returns the live map rather than a snapshot; deepCopyRedundancyInformation writes into
        // the destination frame's map through this getter.
        return _redundancyData;
    }
    /**
     * Returns a collection of all parameters which were added to this frame. The parameters can be
     * changed by calling Set-Method with the correct key value.
     *
     * @return a map of all additional frame data
     * @see #getAdditionalParameter(String)
     * @see #hasAdditionalParameter(String)
     */
    public Map<String, Object> getAdditionalFrameData()
    {
        // Returns the live map; Frame.setAdditionalParameter, removeAdditionalParameter and
        // getAllParametersOfType all reach the parameters through it.
        return _additionalData;
    }
    /**
     * Returns the value of a property with the given key.
     * <p>
     * It is possible to read these properties but <b>it is not recommended to set
     * them manually in robot applications</b> because some properties are
     * reserved for a specific usage.
     *
     * @param key
     *            the property name
     * @return the property value or <code>null</code> if the property doesn't
     *         exist
     * @see #hasAdditionalParameter(String)
     * @see #getAdditionalFrameData()
     */
    public Object getAdditionalParameter(String key)
    {
        // A null result means either that the key is missing or that it was stored with a null
        // value; hasAdditionalParameter tells the two apart.
        return _additionalData.get(key);
    }
    /**
     * Determines whether this frame has a property with the given key.
     *
     * @param key
     *            the property name that is searched
     * @return {@code true} if this frame has the given property
     * @see #getAdditionalParameter(String)
     * @see #getAdditionalFrameData()
     */
    public boolean hasAdditionalParameter(String key)
    {
        return _additionalData.containsKey(key);
    }
    /**
     * Returns the transformation from {@link World#getRootFrame() world root frame}.
     *
     * @return the transformation of this frame from the {@link World#getRootFrame() world root frame}
     */
    public Transformation transformationFromWorld()
    {
        // Recomputed on every call as the transformation from the world root to this frame. It
        // therefore needs a path between them and throws as transformationTo does when there is
        // none.
        return World.Current.getRootFrame().transformationTo(this);
    }

    /**
     * Returns the parent of this Frame.
     *
     * @return the parent frame
     */
    public AbstractFrame getParent()
    {
        synchronized (_parentLock)
        {
            return _parent;
        }
    }
    /**
     * Returns the transformation information from the parent of this frame.
     *
     * @return the transformation from the parent frame
     * @throws IllegalStateException
     *             if this frame has no parent
     */
    public Transformation getTransformationFromParent()
    {
        // A root frame has no offset to report, so this throws rather than returning an identity
        // transformation.
        if(_parent == null)
        {
            throw new IllegalStateException("Can't get transformation from parent of the frame " + this + " because it has no parent");
        }
        // Wraps the provider's current value with Transformation.of, so the result reflects the
        // provider at the moment of the call.
        return Transformation.of(_transformationProvider.getTransformation());
    }

    /**
     * @return the transformation provider of this frame
     */
    public ITransformationProvider getTransformationProvider() {
      return _transformationProvider;
	}

	/**
     * Sets new transformation information at the relation to the parent of this
     * frame.
     *
     * @param offsetFromParent
     *            the transformation from the parent frame
     * @throws IllegalStateException
     *             if this frame has no parent
     */
    protected void setTransformationFromParent(ITransformation offsetFromParent)
    {
    	// Same root check as the getter: a frame without a parent cannot receive an offset.
    	if(_parent == null)
        {
            throw new IllegalStateException("It is not possible to set transformation from parent because the frame " + this + " does not have a parent");
        }
    	// Passes the argument to the provider without the MathUtils.defensiveCopy step that
    	// setParentAndTransformation applies.
    	setTransformationOnProvider(offsetFromParent);
    }
    /**
     * Sets new parent of this frame and new transformation from parent.
     *
     * @param parentFrame
     *            new parent frame
     * @param offsetFromParent
     *            new transformation from parent
     */
    protected void setParentAndTransformation(AbstractFrame parentFrame, ITransformation offsetFromParent)
    {
        // No root check applies here, so passing a null parent detaches the frame and still stores
        // the offset. The parent is assigned before the provider type is checked.
        setParent(parentFrame);
        // The offset first goes through MathUtils.defensiveCopy and only then reaches the
        // provider.
        setTransformationOnProvider(MathUtils.defensiveCopy(offsetFromParent));
    }
	/**
	 * Single write path for offsets, shared by setTransformationFromParent and
	 * setParentAndTransformation.
	 */
	private void setTransformationOnProvider(ITransformation transformation) {
		// Only StaticTransformationProvider offers a setter here. Any other provider, and a null
		// one because instanceof yields false for null, falls through to the exception.
		if(_transformationProvider instanceof StaticTransformationProvider) {
    		((StaticTransformationProvider) _transformationProvider).setTransformation(transformation);
    	} else {
    		throw new IllegalStateException("It is not possible to set the transformation because the frame " + this + " is no StaticTransformationProvider");
    	}
	}

    /**
     * The parameter type admits only static providers, so after this call the write paths reach a
     * writable provider unless null was passed.
     */
    protected void setTransformationProvider(StaticTransformationProvider provider) {
    	this._transformationProvider = provider;
    }

    /**
     * Determines whether this frame is static to the given frame: Checks for a
     * static path between the two frames. The logic acts like
     * {@link #hasPathTo(AbstractFrame)}, but only static paths are taken into
     * account.
     *
     * @param destination
     *            the destination frame of the searched path
     * @return <code>true</code> if there is a static path between the frames
     */
    public boolean hasStaticPathTo(AbstractFrame destination)
    {
        // Null is rejected here before the call to TreeUtilities.
        if(destination == null)
        {
            throw new IllegalArgumentException("destination is null");
        }
        // Only static links count, so a path that exists but contains a non-static link gives
        // false here while hasPathTo gives true.
        return TreeUtilities.haveStaticPath(this, destination);
    }
    /**
     * @param destination
     *            the destination frame of the searched path
     * @return <code>true</code> if there is a valid transformation between the
     *         frames
     * @see TreeUtilities#havePath(AbstractFrame, AbstractFrame)
     */
    public boolean hasPathTo(AbstractFrame destination)
    {
        if(destination == null)
        {
            throw new IllegalArgumentException("destination is null");
        }
        return TreeUtilities.havePath(this, destination);
    }
    /**
     * Sets a new parent for the frame. No transformation is applied, so its
     * transformation information remains unchanged.
     *
     * @param parent
     *            the new parent frame
     */
    protected void setParent(AbstractFrame parent)
    {
        synchronized(_parentLock)
        {
            _parent = parent;
        }
    }
    @Override
    public String toString()
    {
        // Read into a local so the null check and the formatting use the same value.
        String name = _name;
        if(name == null)
        {
            name = "Unnamed frame";
        }

        // For a root frame the second %s receives the empty string, so a frame named base prints
        // as the name plus a trailing space. Otherwise the offset's own toString follows the name.
        return String.format("%s %s", name, (_parent != null ? getTransformationFromParent() : ""));
    }
    /**
     * @return the string representation of the transformation to the parent
     */
    public String toStringTrafo()
    {
        // Empty for a root frame; otherwise only the offset is shown, without the name.
        return _parent != null ? getTransformationFromParent().toString() : "";
    }
    /**
     * @return the string representation of the transformation to the world
     */
    public String toStringInWorld()
    {
        // Throws whatever transformationTo throws when no path to the world root exists.
        return transformationFromWorld().toString();
    }
    /**
     * Sets a new name for the frame.
     *
     * @param name
     *            new name
     */
    protected void setName(String name)
    {
        _name = name;
    }
    /**
     * Gets the name of the frame.
     *
     * @return name name of the frame
     */
    public String getName()
    {
        return _name;
    }
    /**
     * calculates the distance between this frame and an other frame. The method
     * calculates all transformations in order to calculate the distance, so it
     * is relatively costly. The distance is calculated as translation-length of
     * the transformation from {@code this} to {@code other}.<br>
     * The frames must have a valid path, otherwise the calculation is
     * impossible.
     *
     * @param other
     *            the other frame to which the distance is calculated
     * @return the distance in mm
     * @throws IllegalArgumentException
     *             if {@code other} does not have a valid path
     * @throws IllegalArgumentException
     *             if an axis value of a device on the path cannot be received
     * @see #hasPathTo(AbstractFrame)
     */
    public double distanceTo(AbstractFrame other)
    {
    	// Only the translation of the relative transformation counts. For example, a translation
    	// of (3, 4, 0) mm gives 5 mm whatever the rotation is.
    	Transformation transformation = transformationTo(other);
        return transformation.getTranslation().length();
    }
    /**
     * Calculates the amount of rotation that is needed to transform this frame
     * into another frame. The method calculates all transformations in order to
     * calculate the rotation, so it is relatively costly. The rotation is
     * calculated as the angle of the axis-angle representation
     * of the transformation from {@code this} to {@code other}.<br>
     * The frames must have a valid path, otherwise the calculation is
     * impossible.
     *
     * @param other
     *            the frame to which the rotation is calculated
     * @return the rotation angle
     * @throws IllegalArgumentException
     *             if {@code other} does not have a valid path
     * @throws IllegalArgumentException
     *             if an axis value of a device on the path cannot be received
     * @see #hasPathTo(AbstractFrame)
     */
    public double rotationalDistanceTo(AbstractFrame other)
    {
        Transformation trafo = transformationTo(other);
        // The axis-angle form reduces any relative rotation to one angle. A pure 90 degree turn
        // about Z gives pi/2, and translation has no effect on the result.
        AxisAngleRotation rot = AxisAngleRotation.of(trafo.getRotation());
        return rot.getAngle();
    }
    /**
     * Determines whether this frame is close to {@code other} with regard to a
     * maximum cartesian distance. Close means that the absolute cartesian
     * distance (see {@link #distanceTo(AbstractFrame)}) and the absolute
     * rotational distance (see {@link #rotationalDistanceTo(AbstractFrame)}) is
     * less than or equal to the given values.<br>
     * The frames must have a valid path, otherwise the calculation is
     * impossible.
     *
     * @param other
     *            the frame that is compared to this frame
     * @param maxCartDist
     *            the maximum cartesian distance in mm
     * @param maxRotDist
     *            the maximum rotational distance
     * @return {@code true} if this frame is close to {@code other}
     * @throws IllegalArgumentException
     *             if {@code other} is {@code null}
     * @throws IllegalArgumentException
     *             if {@code other} does not have a valid path
     * @throws IllegalArgumentException
     *             if an axis value of a device on the path cannot be received
     * @see #distanceTo(AbstractFrame)
     * @see #rotationalDistanceTo(AbstractFrame)
     * @see #hasPathTo(AbstractFrame)
     */
    public boolean isCloseTo(AbstractFrame other, double maxCartDist, double maxRotDist)
    {
        if(other == null)
        {
            throw new IllegalArgumentException("other is null");
        }

        // Each distance method calls transformationTo on its own, so the path is evaluated twice,
        // and && skips the rotational check once the translation exceeds maxCartDist. Both bounds
        // are inclusive: distance 0.4 mm and angle 0.01 against limits 0.5 and 0.02 give true.
        return distanceTo(other) <= maxCartDist && rotationalDistanceTo(other) <= maxRotDist;
    }
    /**
     * Gets the cartesian origin of {@code other}. The returned point is the
     * cartesian origin of {@code other} in {@code this} reference frame.<br>
     * The frames must have a valid path, otherwise the calculation is
     * impossible.
     *
     * @param other
     *            the frame which origin is returned
     * @return a [x,y,z] vector in mm
     * @throws IllegalArgumentException
     *             if {@code other} does not have a valid path
     * @throws IllegalArgumentException
     *             if an axis value of a device on the path cannot be received
     * @see #hasPathTo(AbstractFrame)
     */
    public Point getOriginOf(AbstractFrame other)
    {
        ITransformation trafo = transformationTo(other);
        // Keeps only the translation part, so the result is other's origin expressed in this
        // frame's axes, and other's rotation is dropped.
        return Point.of(trafo.getTranslation());
    }
    /**
     * Gets the transformation from {@code this} to {@code destination}.<br>
     * The frames must have a valid path, otherwise the calculation is
     * impossible.
     *
     * @param destination
     *            the dedestination frame
     * @return the transformation between the two frames, that is the
     *         transformation of {@code destination} in {@code this} reference
     *         frame
     * @throws IllegalArgumentException
     *             if {@code destination} does not have a valid path
     * @throws IllegalArgumentException
     *             if an axis value of a device on the path cannot be received
     * @see #hasPathTo(AbstractFrame)
     */
    public Transformation transformationTo(AbstractFrame destination) {
        // false lets the path pass through non-static links as well.
        return transformationTo(destination, false);
    }
    /**
     * Gets the transformation from {@code this} to {@code destination}.<br>
     * The frames must have a valid static path, otherwise the calculation is
     * impossible.
     *
     * @param destination
     *            the dedestination frame (must be static from this frame)
     * @return the transformation between the two frames, that is the
     *         transformation of {@code destination} in {@code this} reference
     *         frame
     * @throws IllegalArgumentException
     *             the frame {@code destination} is not static from
     *             {@code this}
     * @see #hasStaticPathTo(AbstractFrame)
     */
    public Transformation staticTransformationTo(AbstractFrame destination) {
        // true restricts TreeUtilities to static links, matching hasStaticPathTo.
        return transformationTo(destination, true);
    }

    /**
     * Shared body of both public variants. The flag goes unchanged to TreeUtilities, which finds
     * the path and chains the offsets.
     */
    private Transformation transformationTo(AbstractFrame destination, boolean staticPathOnly) {
    	if(destination == null)
        {
            throw new IllegalArgumentException("destination is null");
        }
        // The result is rewrapped with Transformation.of, so callers always get the concrete
        // Transformation type.
        return Transformation.of(TreeUtilities.calculateTransformation(this, destination, staticPathOnly));
	}
    /**
     * Creates a copy of this frame. This frame uses as its parent the same
     * parent as the original frame and the transformation from parent.
     * <br>
     * <p style="color: #a00000">Warning: This method does not set the new
     * {@link Frame copy} to the parent of this {@link Frame}.
     * </p>
     *
     * @return the copied frame
     */
    public Frame copy()
    {
        // The copy gets a new StaticTransformationProvider built from the source provider's
        // current value, so it is writable even when this frame's provider is not static.
        // Additional parameters and redundancy data are not carried over.
        Frame frame = new Frame(_transformationProvider.getTransformation());
        // The constructor above first parents the copy to the world root. This line replaces that
        // parent with this frame's parent, which is null for a root frame.
        frame.setParent(getParent());
        return frame;
    }
    /**
     * Creates a copy of this frame with given parent. The parent of this frame
     * is only used to get the distance between the two frames, then the
     * transformation from {@code newParent} is set
     * <br>
     * <p style="color: #a00000">Warning: This method does not set the new
     * {@link Frame copy} to the parent of this {@link Frame}.
     * </p>
     *
     * @param newParent
     *            frame that is taken as new parent for the new frame
     * @return the copied frame
     * @throws IllegalArgumentException
     *             if {@code newParent} is {@code null}
     */
    public Frame copy(AbstractFrame newParent)
    {
        if(newParent == null)
        {
            throw new IllegalArgumentException("newParent is null");
        }
        // The offset is measured from newParent to this frame, so the copy sits at the same place
        // in space under a different parent. This requires a path between the two, and the
        // source's own parent plays no part beyond that path.
        Transformation trafo = newParent.transformationTo(this);
        return new Frame(newParent, trafo);
    }
    /**
     * <p style="color: #a00000">Warning: This method does not set the new
     * {@link Frame copy} to the parent of this {@link Frame}.
     * </p>
     * 
     * Creates a deep copy of this frame.
     *
     * @return the copied frame, including all contained {@link
     * 		IRedundancyCollection redundancy data}
     *
     */
    public Frame copyWithRedundancy()
    {
        Frame copiedframe = copy();
        // A freshly constructed Frame starts with an empty redundancy map, so after this step the
        // copy holds exactly the source's keys.
        deepCopyRedundancyInformation(this, copiedframe);
        return copiedframe;
    }
    /**
     * Creates a deep copy with given parent. The parent of this frame is only
     * used to get the distance between the two frames, then the transformation
     * from {@code newParent} is set.
     * <br>
     * <p style="color: #a00000">Warning: This method does not set the new
     * {@link Frame copy} to the parent of this {@link Frame}.
     * </p>
     *
     * @param newParent
     *            frame that is taken as new parent for the new frame
     * @return the copied frame, including all contained {@link
     * 		IRedundancyCollection redundancy data}
     * @throws IllegalArgumentException
     *             if {@code newParent} is {@code null}
     */
    public Frame copyWithRedundancy(AbstractFrame newParent)
    {
        if(newParent == null)
        {
            throw new IllegalArgumentException("newParent is null");
        }
        Frame copiedframe = copy(newParent);
        deepCopyRedundancyInformation(this, copiedframe);
        return copiedframe;
    }
    /**
     * Takes a deep copy of the collection containing all redundancy data.
     *
     * @param sourceFrame
     *         the source frame containing the original data
     * @param destinationFrame
     *         the destination frame in which all data will be copied
     */
    private void deepCopyRedundancyInformation(AbstractFrame sourceFrame, AbstractFrame destinationFrame)
    {
        Map<String, IRedundancyCollection> sourceRedundancy = sourceFrame.getRedundancyInformation();
        Map<String, IRedundancyCollection> destinationRedundancy = destinationFrame.getRedundancyInformation();
        for(Map.Entry<String, IRedundancyCollection> entry : sourceRedundancy.entrySet())
        {
        	// Each collection is duplicated with its own copy method instead of being shared, and
        	// an existing entry under the same key in the destination is overwritten.
        	destinationRedundancy.put(entry.getKey(), entry.getValue().copy());
        }
    }
    /**
     * Find the root of this tree.
     *
     * @return the root frame
     */
    protected AbstractFrame findRoot()
    {
        // The recursion takes each ancestor's lock while still holding the locks of the frames
        // below it, so locks are acquired from the child toward the root.
        synchronized(_parentLock)
        {
            if(_parent != null)
            {
                return _parent.findRoot();
            }
            return this;
        }
    }
    /**
     * Return the full path to frame.
     * 
     * @param frame
     *            the frame to go to
     * @return the full path
     */
    private String getFullName(AbstractFrame frame)
    {
        // Recursion stops at a frame with no parent or one that is its own parent. Each level
        // appends its own name after its parent's full name.
        if(getParent() == null || getParent().equals(this))
        {
            return getName();
        }
        else
        {
            return getParent().getFullName(frame) + NAME_SEPARATOR + getName();
        }
    }

    /**
     * Returns all parameters from local parameter storage of the given type.
     * 
     * @param paramType
     *            the type
     * @param <T>
     *            type of parameter to obtain
     * @return map of all parameters of given type
     */
    public <T> Map<String, T> getAllParametersOfType(Class<T> paramType)
    {
        // Matching uses the runtime type, so subclasses of paramType are included and null values
        // never are. The result is a new HashMap, so its order need not follow insertion order.
        Map<String, T> returnVals = new HashMap<String, T>();
        for(Map.Entry<String, Object> param : getAdditionalFrameData().entrySet())
        {
            if(paramType.isInstance(param.getValue()))
            {
                returnVals.put(param.getKey(), paramType.cast(param.getValue()));
            }
        }
        return returnVals;
    }

    /**
     * Removes an additional parameter with the given key.
     * 
     * @param keyValue
     *            the name to remove
     */
    public void removeAdditionalParameter(String keyValue)
    {
        if(_additionalData != null)
        {
            getAdditionalFrameData().remove(keyValue);
        }

    }

    /**
     * Checks if a frame IS A child of another frame, meaning the second frame
     * is in the parent-hierarchy of another frame.
     *
     * @param frame
     *            to check child-property with
     * @return true if the given frame is an ancestor of this frame
     */
    public boolean isChildOf(AbstractFrame frame)
    {
        // Climbs one level per call and compares by identity. A frame is not its own child, and a
        // root frame is a child of nothing. With c under b under a, c.isChildOf(a) is true and
        // a.isChildOf(c) is false.
        AbstractFrame parent = getParent();
        if(parent == null)
        {
            return false;
        }
        if(parent == frame)
        {
            return true;
        }
        return parent.isChildOf(frame);
    }

    /**
     * Returns the full path of this frame from the {@link World} root frame.
     *
     * @return full path as string
     */
    public String getPath()
    {
        return getPathFrom(World.Current.getRootFrame());
    }

    /**
     * Returns full path of frame ie world/part1/part2 or in case the frame
     * requested wasn't in hierarchy -> Illegal argument exception.
     *
     * @param frame
     *            requested frame relative to which path is calculated
     * @return full path as string
     *
     * @throws IllegalArgumentException
     *             if the two frames are not related in kinematic tree
     */
    public String getPathFrom(AbstractFrame frame)
    {
        // The world root is accepted even when this frame is not below it. A null frame makes
        // isChildOf return false, so the call always reaches frame.equals and throws
        // NullPointerException.
        if(!isChildOf(frame) && !frame.equals(World.Current.getRootFrame()))
        {
            throw new IllegalArgumentException("The frame is not part of the the same SceneGraph branch or is not an ancestor.");
        }
        return getFullName(frame);
    }

    /**
     * Applies an offset given in reference's axes to this frame.
     */
    protected void transformInternal(final AbstractFrame reference, final ITransformation  offset)
    {
        //calculate the offset in my (local) coordinate system
        final ITransformation this2Reference = this.transformationTo(reference);
        // this2Reference is the pose of reference seen from this frame, and its inverse maps back.
        final ITransformation reference2This = this2Reference.invert();
        // Conjugating the offset by this2Reference re-expresses it in this frame's axes;
        // right-composing that with the current offset from parent then applies it. With reference
        // == this, the conjugation is the identity and the offset is simply appended.
        final ITransformation offsetInMyCoordinateSystem = this2Reference.compose(offset).compose(reference2This);

        //set the new trafo from parent
        setTransformationFromParent(getTransformationFromParent().compose(offsetInMyCoordinateSystem));

    }

    protected void orientateLikeInternal(final AbstractFrame other)
    {
    	// Measures other's rotation from the parent, the frame the offset is expressed in. The
    	// parent must be non-null, which Frame.orientateLike checks before calling here.
    	final ITransformation trafo = getParent().transformationTo(other);
        // Only the rotation is replaced. The translation from the parent stays, so the origin does
        // not move and the orientation matches other exactly, without drift accumulating.
        final Transformation offsetFromParent = getTransformationFromParent().withRotation(trafo.getRotation());
        setTransformationFromParent(offsetFromParent);
    }
    /**
	 * Sets the redundancy information. <br>
	 * <b>The given redundancy collection is <u>not</u> copied, but stored
	 * directly. This means that there is only one instance and changing any
	 * part of this instance or changing methods called on this instance will
	 * affect all other AbstractFrames which share the same
	 * {@link IRedundancyCollection}. As a rule of thumb do not store any
	 * intermediate instances into this object.</b>
	 * <p>
	 * Stores the redundancy information for the particular robot. If the
	 * information is provided for a particular robot, the data will <u>automatically</u> be removed
	 * from the legacy storage key, meaning that legacy redundancy information will be replaced.
	 * For other robots which do not have this information themselves, the legacy data will still
	 * be visible through the return value of {@link #getRedundancyInformationForDevice(Robot)}.
	 * 
	 * @param robot
	 *            the robot for which this information is valid
	 * @param redundancy
	 *            the redundancy collection object
	 * @see {@link #getRedundancyInformationForDevice(Robot)}
	 */
	public void setRedundancyInformation(
			final Robot robot,
			final IRedundancyCollection redundancy)
	{
		// robot must be non-null because its unique name is read here and becomes the map key.
		setRedundancyInformation(robot.getUniqueName(), redundancy);
	}
	/**
	 * @param providerName
	 *            a unique string
	 * @param redundancy
	 *            the collection to be stored for the particular string
	 * @see #setRedundancyInformation(Robot, IRedundancyCollection)
	 */
	public void setRedundancyInformation(
			final String providerName,
			final IRedundancyCollection redundancy)
	{
		// The legacy entry is removed on every call, whatever providerName is. After the first
		// named entry, therefore, a robot without its own key gets null from
		// getRedundancyInformationForDevice.
		_redundancyData.remove(LEGACY_REDUNDANCE_KEY);
		// Stores the given object itself. A second call with the same name replaces the earlier
		// collection without changing its position in the insertion order.
		_redundancyData.put(providerName, redundancy);
	}
	/**
	 * Get the right Redundancy-Information for the current specified device
     *
     * @param robot
     *            the robot for which one fetches the redundancy information
     * @return the according redundancy data or {@code null} if none present.
     * @see #setRedundancyInformation(Robot, IRedundancyCollection)
     */
	public IRedundancyCollection getRedundancyInformationForDevice(
			final Robot robot)
	{
		if (robot == null)
		{
			throw new IllegalArgumentException("robot is null");
		}
		String key = robot.getUniqueName();
		// containsKey is used rather than a null check on get, so a key stored with a null value
		// returns null instead of the legacy data.
		if (_redundancyData.containsKey(key))
		{
			return _redundancyData.get(key);
		}
		else
		{
			// The fallback legacy entry may itself be absent, in which case the result is null.
			return _redundancyData.get(AbstractFrame.LEGACY_REDUNDANCE_KEY);
		}
	}
}
