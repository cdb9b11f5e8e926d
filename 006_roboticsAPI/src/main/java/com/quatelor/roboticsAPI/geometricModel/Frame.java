/*
 * Builds frames whose offset lives in a StaticTransformationProvider, so they can be moved after
 * creation. Most constructors attach to a parent, which defaults to the world root, with an offset
 * given as a transformation, a translation, or a translation plus Z, Y, X angles in radians.
 * Component setters read the current offset, replace one part and write it back, while transform
 * and orientateLike compute new offsets through AbstractFrame's internal helpers. setParent with
 * keepTrafoToWorld recomputes the offset before relinking, so the frame keeps its place in space.
 * Only the no-argument constructor creates a root frame.
 */
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;

/**
 * {@link Frame} is a modifiable cartesian frame and typically used for defining
 * workpiece frames, work tables frames or frames for relative jog command.
 */
public class Frame extends AbstractFrame
{
    /**
     * Creates a new frame at position 0,0,0 with no parent frame.
     */
    public Frame()
    {
        // Identity offset and no parent, so getTransformationFromParent and every component getter
        // and setter throw IllegalStateException until a parent is set.
        super(new StaticTransformationProvider(MatrixTransformation.IDENTITY));
    }
    /**
     * @param parent
     *            The frame before this frame.
     * @param transformationProvider
     *            A transformation provider that needs to provide a static
     *            transformation of the frame.
     * 
     * @throws IllegalArgumentException
     *             if {@code parent == null}, or
     *             {@code transformationProvider == null}
     */
    public Frame(AbstractFrame parent, StaticTransformationProvider transformationProvider)
    {
        // The super call must come first, so the provider is stored before the null checks run. If
        // either check fails, the exception discards the partly built object.
        super(transformationProvider);
        if(parent == null)
        {
            throw new IllegalArgumentException("parent is null");
        }
        if(transformationProvider == null)
        {
            throw new IllegalArgumentException("transformationProvider is null");
        }
        setParent(parent);
    }
    /**
     * Initializes the Frame with a parent and a transformation information to
     * the parent.
     *
     * @param parent
     *            The {@code AbtractFrame} of the parent Frame.
     * @param offsetFromParent
     *            The transformation to the parent Frame.
     * 
     * @throws IllegalArgumentException
     *             if {@code parent == null}
     */
    public Frame(AbstractFrame parent, ITransformation offsetFromParent)
    {
        // Wraps the offset in a new static provider, which is what makes this frame writable.
        super(new StaticTransformationProvider(offsetFromParent));
        if(parent == null)
        {
            throw new IllegalArgumentException("parent is null");
        }
        setParent(parent);
    }
    /**
     * Initializes the Frame with a parent without any transformation.
     *
     * @param parent
     *            The {@code AbtractFrame} of the parent Frame.
     * 
     * @throws IllegalArgumentException
     *             if {@code parent == null}
     */
    public Frame(AbstractFrame parent)
    {
        // With an identity offset, the new frame coincides with its parent.
        this(parent, MatrixTransformation.IDENTITY);
    }
    /**
     * Initializes the Frame with a position and no rotation. The position will
     * be seen in relation to the world coordinate system.
     * 
     * @param x
     *            the x component in millimeters
     * @param y
     *            the y component in millimeters
     * @param z
     *            the z component in millimeters
     */
    public Frame(double x, double y, double z)
    {
        // The parent is whatever World.Current.getRootFrame returns at the moment of construction.
        this(World.Current.getRootFrame(), Transformation.ofTranslation(x, y, z));
    }

    /**
     * Initializes the Frame with a position and a rotation. The position and
     * rotation will be seen in relation to the world coordinate system.
     * 
     * @param x
     *            the x component in millimeters
     * @param y
     *            the y component in millimeters
     * @param z
     *            the z component in millimeters
     * @param a
     *            the a (Z) rotation in radian
     * @param b
     *            the b (Y) rotation in radian
     * @param c
     *            the c (X) rotation in radian
     */
    public Frame(double x, double y, double z, double a, double b, double c)
    {
        // Angles are radians applied as a about Z, b about Y and c about X. For example, a =
        // Math.PI / 2 gives a 90 degree turn about Z.
        this(World.Current.getRootFrame(), Transformation.ofRad(x, y, z, a, b, c));
    }
    /**
     * Initializes the Frame with a given transformation information.
     * The transformation will be seen in relation to the world coordinate
     * system.
     * 
     * @param offset
     *            The transformation for the frame in the world coordinate
     *            system.
     */
    public Frame(ITransformation offset)
    {
        this(World.Current.getRootFrame(), offset);
    }
    /**
     * Initializes the Frame with a parent, a position and no rotation. The
     * position will be seen in relation to the parent coordinate system.
     * 
     * @param parent
     *            The parent frame in which the position is seen.
     * @param x
     *            the x component in millimeters
     * @param y
     *            the y component in millimeters
     * @param z
     *            the z component in millimeters
     * 
     * @throws IllegalArgumentException
     *             if {@code parent == null}
     */
    public Frame(AbstractFrame parent, double x, double y, double z)
    {
        this(parent, Transformation.ofTranslation(x, y, z));
    }
    /**
     * Initializes the Frame with a parent, a position and a rotation. The
     * position will be seen in relation to the parent coordinate system.
     * 
     * @param parent
     *            The parent frame in which the position and rotation are seen.
     * @param x
     *            the x component in millimeters
     * @param y
     *            the y component in millimeters
     * @param z
     *            the z component in millimeters
     * @param a
     *            the a (Z) rotation in radian
     * @param b
     *            the b (Y) rotation in radian
     * @param c
     *            the c (X) rotation in radian
     * 
     * @throws IllegalArgumentException
     *             if {@code parent == null}
     */
    public Frame(AbstractFrame parent, double x, double y, double z, double a, double b, double c)
    {
        this(parent, Transformation.ofRad(x, y, z, a, b, c));
    }
    /**
     * {@inheritDoc Frame}
     * 
     * @throws IllegalArgumentException
     *             if offsetFromParent is {@code null}
     */
    @Override
    public void setTransformationFromParent(ITransformation offsetFromParent)
    {
        // This check runs before the root check in the superclass, so a null offset on a root
        // frame reports the argument rather than the missing parent.
        if(offsetFromParent == null)
        {
            throw new IllegalArgumentException("offsetFromParent is null");
        }
        // This override is public while the base method is protected. The internal helpers
        // transformInternal and orientateLikeInternal call through here, so their writes get this
        // null check too.
        super.setTransformationFromParent(offsetFromParent);
    }
    /**
     * {@inheritDoc Frame}
     * 
     * @throws IllegalArgumentException
     *             if offsetFromParent is {@code null}
     */
    @Override
    public void setParentAndTransformation(AbstractFrame parentFrame, ITransformation offsetFromParent)
    {
        // Only the offset is checked; a null parentFrame passes and detaches the frame.
        if(offsetFromParent == null)
        {
            throw new IllegalArgumentException("offsetFromParent is null");
        }
        super.setParentAndTransformation(parentFrame, offsetFromParent);
    }
    /**
     * Transforms the frame in a given reference frame.<br>
     * Example: The frame {@code a} has a parent {@code p} and a position
     * {@code (x1,y1,z1)} relative to this parent. The reference frame {@code r}
     * has a parent {@code p} and a position {@code (x2,y2,x2)} relative to this
     * parent. Calling the method
     * <code>a.transform(r, 10, 20, 30, 90, 0, 0)</code> will change the
     * position of frame {@code a} in reference of {@code r} with length 10, 20,
     * 30 in X,Y and Z and 90 degree rotation in Z, but seen in the relation to
     * {@code p}. <br>
     * This method sets the transformation from the parent of this frame. The
     * parent of the frame will NOT be changed.
     * 
     * @param reference
     *            The reference frame in which this transformation is seen.
     * @param offset
     *            The transformation in the reference frame which will be
     *            updated.
     * @return The updated frame.
     * @throws IllegalArgumentException
     *             if {@code reference} or {@code offset} is {@code null}
     */
    public Frame transform(AbstractFrame reference, ITransformation offset)
    {
        // Both arguments are checked here before transformInternal, which would otherwise fail
        // later inside the path search.
        if(reference == null)
        {
            throw new IllegalArgumentException("reference is null");
        }
        if(offset == null)
        {
            throw new IllegalArgumentException("offset is null");
        }

        // The offset acts in reference's axes: a 90 degree Z turn rotates this frame about
        // reference's Z axis through reference's origin. The result is stored as a new offset from
        // the unchanged parent.
        transformInternal(reference, offset);
        // Returns this so that calls can be chained.
        return this;
    }

    /**
     * Transforms the frame in its own coordinate system.
     */
    public Frame transform(ITransformation offset)
    {
        if(offset == null)
        {
            throw new IllegalArgumentException("offset is null");
        }

        // Using this frame as its own reference makes the conjugation in transformInternal the
        // identity, so the offset is appended to the current offset from parent. Translating by
        // (0, 0, 10) therefore moves the frame 10 mm along its own Z axis.
        transformInternal(this, offset);
        return this;
    }
    /**
     * Sets a new parent for this frame. The parent of this frame is overwritten
     * without any test if the change makes sense. If keepTrafoToWorld is set,
     * the transformation from the new parent to this frame will be
     * re-calculated and set as transformation from parent frame to this frame.
     * Otherwise the transformation from parent frame to this frame remains
     * unchanged.
     *
     * @param parent
     *            the new parent for this frame
     * @param keepTrafoToWorld
     *            set to true, if the transformation from
     *            {@link World#getRootFrame() world root frame} should remain
     *            unchanged Set to false, if the transformation from parent
     *            frame should remain unchanged
     */
    public void setParent(AbstractFrame parent, boolean keepTrafoToWorld)
    {
        // Must run before setParent. The offset is measured from the new parent while the frame
        // still sits at its old place in the tree; after relinking, the same query would just
        // return the stored offset.
        calculateNewTransformationIfNecessary(parent, keepTrafoToWorld);
        setParent(parent);
    }
    /**
     * Sets a new parent for the frame. No transformation is applied, so its
     * transformation information remains unchanged.
     *
     * @see AbstractFrame#setParent(AbstractFrame)
     */
    @Override
    public final void setParent(AbstractFrame parent)
    {
        // Final, so the two-argument form always reaches the plain parent assignment in the
        // superclass.
        super.setParent(parent);
    }
    /**
     * Calculates the new transformation from the parent frame of this frame.
     * <p>
     * See {@link #setParent(AbstractFrame, boolean)} for further information
     * </p>
     * 
     * @param parent
     *            new parent frame
     * @param keepTrafoToWorld
     *            should the trafo to World stay intact
     */
    private void calculateNewTransformationIfNecessary(
            AbstractFrame parent,
            boolean keepTrafoToWorld)
    {
        // Nothing is recalculated when the new parent is null or when the offset from parent is
        // meant to stay as it is.
        if(parent != null && keepTrafoToWorld)
        {
            // The explicit path check turns a missing link into a PathNotFoundException before
            // transformationTo is attempted.
            if(!parent.hasPathTo(this))
            {
                throw new PathNotFoundException(parent, this, false);
            }
            // The write goes through the root check, so this branch also needs the frame to have a
            // parent already; a root frame throws IllegalStateException here.
            setTransformationFromParent(parent.transformationTo(this));
        }
    }

    /**
     * Sets the angle of rotation around the Z-axis in radians.
     * 
     * @param alpha
     *            angle in radians
     * @return the modified frame, <code>this</code>
     */
    public Frame setAlphaRad(double alpha)
    {
        // Read-modify-write of the offset from parent in which only the Z angle changes. A frame
        // without a parent throws IllegalStateException on the read.
        super.setTransformationFromParent(getTransformationFromParent().withAlphaRad(alpha));
        return this;
    }
    /**
     * Sets the angle of rotation around the Y-axis in radians.
     * 
     * @param beta
     *            angle in radians
     * @return the modified frame, <code>this</code>
     */
    public Frame setBetaRad(double beta)
    {
        // Same pattern as setAlphaRad, changing only the Y angle.
        super.setTransformationFromParent(getTransformationFromParent().withBetaRad(beta));
        return this;
    }
    /**
     * Sets the angle of rotation around the X-axis in radians.
     *
     * @param gamma
     *            angle in radians
     * @return the modified frame, <code>this</code>
     */
    public Frame setGammaRad(double gamma)
    {
        // Same pattern, changing only the X angle.
        super.setTransformationFromParent(getTransformationFromParent().withGammaRad(gamma));
        return this;
    }
    /**
     * Sets the transformation X in millimeters - to the parent frame.
     *
     * @param x
     *            X-Component
     * @return this
     */
    public Frame setX(double x)
    {
        // Only the x translation changes: an offset of (10, 20, 30) after setX(5) becomes (5, 20,
        // 30) with its angles kept.
        super.setTransformationFromParent(getTransformationFromParent().withX(x));
        return this;
    }
    /**
     * Sets the transformation Y in millimeters - to the parent frame.
     *
     * @param y
     *            Y-Component
     * @return this
     */
    public Frame setY(double y)
    {
        // Same pattern as setX for the y component.
        super.setTransformationFromParent(getTransformationFromParent().withY(y));
        return this;
    }
    /**
     * Sets the transformation Z in millimeters - to the parent frame.
     *
     * @param z
     *            Z-Component
     * @return this
     */
    public Frame setZ(double z)
    {
        // Same pattern as setX for the z component.
        super.setTransformationFromParent(getTransformationFromParent().withZ(z));
        return this;
    }
    /**
     * Orientates this frame exactly like another frame.<br>
     * This is somehow similar to calling {@link #transform(AbstractFrame, ITransformation)}
     * with orientation-difference between {@code this} and {@code other} frame as parameter.
     * To prevent the orientations from drifting apart, however, the used transformation
     * orientates the frame only <b>exactly</b> like {@code other}.
     *
     * @param other The frame this frame is orientated likes
     * @return self
     * @throws IllegalArgumentException if {@code other} is {@code null}
     * @throws IllegalArgumentException if {@link #getParent()} of this frame is {@code null}
     */
    public Frame orientateLike(AbstractFrame other)
    {
        if (other == null)
        {
            throw new IllegalArgumentException("other is null");
        }

        // A frame already has its own orientation, so this returns before the parent check, even
        // for a root frame.
        if (other == this)
        {
            // do nothing if frame orientates likes itself
            return this;
        }

        // Checked here because orientateLikeInternal reads the parent's transformation without
        // checking it.
        if (getParent() == null)
        {
            throw new IllegalArgumentException("frame has no parent");
        }

        orientateLikeInternal(other);
        return this;
    }

    /**
     * Adds a parameter to the local parameter storage with given key and value
     * 
     * 
     * @param key
     *            key value for the parameter
     * @param value
     *            value of the parameter
     */
    public void setAdditionalParameter(String key, Object value)
    {
        // Overwrites any earlier value for key. The underlying LinkedHashMap accepts null keys and
        // values.
        getAdditionalFrameData().put(key, value);
    }

    /**
     * Removes an additional parameter with the given key.
     * 
     * @param key
     *            the name to remove
     */
    @Override
    public void removeAdditionalParameter(String key)
    {
        // Removing a key that is absent leaves the map unchanged.
        getAdditionalFrameData().remove(key);
    }

    /**
     * Gets the current a (Z) rotation in radians of the transformation to the
     * parent.
     *
     * @return angle in radians
     */
    public double getAlphaRad()
    {
        // Each getter reads the whole offset from parent again, so a frame without a parent throws
        // IllegalStateException.
        return getTransformationFromParent().getAlphaRad();
    }
    /**
     * Gets the current b (Y) rotation in radians of the transformation to the
     * parent.
     *
     * @return angle in radians
     */
    public double getBetaRad()
    {
        return getTransformationFromParent().getBetaRad();
    }
    /**
     * Gets the current c (X) rotation in radians of the transformation to the
     * parent.
     *
     * @return angle in radians
     */
    public double getGammaRad()
    {
        return getTransformationFromParent().getGammaRad();
    }
    /**
     * Gets the current x-component of the translation of the transformation to
     * the parent. Equivalent to
     * {@code getTransformationFromParent().getX()}
     *
     * @return x-component in millimeters
     */
    public double getX()
    {
        return getTransformationFromParent().getX();
    }
    /**
     * Gets the current y-component of the translation of the transformation to
     * the parent. Equivalent to
     * {@code getTransformationFromParent().getY()}
     *
     * @return y-component in millimeters
     */
    public double getY()
    {
        return getTransformationFromParent().getY();
    }
    /**
     * Gets the current z-component of the translation of the transformation to
     * the parent. Equivalent to
     * {@code getTransformationFromParent().getZ()}
     *
     * @return z-component in millimeters
     */
    public double getZ()
    {
        return getTransformationFromParent().getZ();
    }
}
