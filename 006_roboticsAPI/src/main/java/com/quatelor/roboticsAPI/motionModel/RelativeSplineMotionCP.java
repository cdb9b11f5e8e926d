package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;

import java.util.Locale;

/**
 * Abstract base class for all relative Cartesian spline motions.
 */
public abstract class RelativeSplineMotionCP<T extends SplineMotionCP<T>> extends SplineMotionCP<T>
{
    private AbstractFrame _referenceFrame = null;
    private double _x;
    private double _y;
    private double _z;
    private double _a;
    private double _b;
    private double _c;

    /**
     * Creates a new empty RelativeSplineMotionCP.
     * <p>
     * Default constructor, should only be invoked by subclasses.
     * </p>
     */
    protected RelativeSplineMotionCP()
    {
    }

    /**
     * Creates a new RelativeSplineMotionCP with offset to the given reference frame.
     * 
     * @param x
     *            x-coordinate of position
     * @param y
     *            y-coordinate of position
     * @param z
     *            z-coordinate of position
     * @param aRad
     *            A coordinate of orientation
     * @param bRad
     *            B coordinate of orientation
     * @param cRad
     *            C coordinate of orientation
     * @param referenceFrame
     *            reference frame for offset
     */
    protected RelativeSplineMotionCP(double x, double y, double z, double aRad, double bRad, double cRad, AbstractFrame referenceFrame)
    {
        _x = x;
        _y = y;
        _z = z;
        _a = aRad;
        _b = bRad;
        _c = cRad;
        _referenceFrame = referenceFrame;
    }

    /**
     * Creates a new RelativeSplineMotionCP with offset to the given reference frame.
     * 
     * @param offset
     *            offset to reference frame
     * @param referenceFrame
     *            reference frame for offset
     * 
     * @throws IllegalArgumentException
     *             if <code>offset</code> is <code>null</code>.
     */
    protected RelativeSplineMotionCP(ITransformation offset, AbstractFrame referenceFrame)
    {
        if (offset == null)
            throw new IllegalArgumentException("offset of relative motion was null");

        final XyzAbcTransformation trafo = XyzAbcTransformation.of(offset);

        _x = trafo.getX();
        _y = trafo.getY();
        _z = trafo.getZ();
        _a = trafo.getAlphaRad();
        _b = trafo.getBetaRad();
        _c = trafo.getGammaRad();

        _referenceFrame = referenceFrame;
    }

    /**
     * Returns the offset to reference frame.
     * 
     * @return Returns the offset
     */
    public Transformation getOffset()
    {
        return Transformation.ofRad(_x, _y, _z, _a, _b, _c);
    }

    String shortToString()
    {
        return String.format(Locale.ENGLISH, "%s (%s)", getMotionName(), getOffset());
    }

    @Override
    public String toString()
    {
        String string = shortToString();

        final String param = formatParameterInfo();
        if (!param.isEmpty())
        {
            string += " " + param;
        }

        return string;
    }

    /**
     * Sets the reference frame for the offset of this relative motion.
     * 
     * @param referenceFrame
     *            the new reference frame
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    public T setReferenceFrame(AbstractFrame referenceFrame)
    {
        _referenceFrame = referenceFrame;
        return (T) self();
    }

    /**
     * returns the actual reference frame for the offset
     * 
     * @return reference frame for the offset
     */
    public AbstractFrame getReferenceFrame()
    {
        return _referenceFrame;
    }

    /**
     *
     * Sets the x-offset of this relative motion.
     *
     * @param offset
     *            the new x-offset
     *
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    public T setXOffset(double offset)
    {
        _x = offset;
        return (T) self();
    }

    /**
     *
     * Sets the y-offset of this relative motion.
     *
     * @param offset
     *            the new y-offset
     *
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    public T setYOffset(double offset)
    {
        _y = offset;
        return (T) self();
    }

    /**
     *
     * Sets the z-offset of this relative motion.
     *
     * @param offset
     *            the new z-offset
     *
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    public T setZOffset(double offset)
    {
        _z = offset;
        return (T) self();
    }

    /**
     *
     * Sets the A-offset of this relative motion.
     *
     * @param offset
     *            the new A-offset.
     *
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    public T setAOffset(double offset)
    {
        _a = offset;
        return (T) self();
    }

    /**
     *
     * Sets the B-offset of this relative motion.
     *
     * @param offset
     *            the new B-offset
     *
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    public T setBOffset(double offset)
    {
        _b = offset;
        return (T) self();
    }

    /**
     *
     * Sets the C-offset of this relative motion.
     *
     * @param offset
     *            the new C-offset
     *
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    public T setCOffset(double offset)
    {
        _c = offset;
        return (T) self();
    }
}
