/*
 * Holds a payload's mass, center of mass and inertia as one mutable value. The setters enforce the
 * rules: mass must not be negative, and center of mass and inertia must not be null. The
 * constructor runs through those setters, so every instance starts valid. fill takes all three
 * values from another instance, and equals and hashCode compare all three fields, so loads with
 * equal values are equal.
 */
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.physics.Inertia;

import java.util.Locale;

/**
 * Class to save the load data: mass, center of mass and inertia.
 */
public class LoadData
{
    /**
     * Kilograms; setMass rejects only values below zero.
     */
    private double _mass;
    /**
     * Always held as a Transformation produced by Transformation.of and never null after
     * construction.
     */
    private Transformation _centerOfMass;
    private Inertia _inertia;
    /**
     * Constructs load data with the prefilled values: Mass = {@code 0},
     * center of mass = {@link Transformation#IDENTITY} and inertia =
     * {@link Inertia#ZERO}.
     */
    public LoadData()
    {
        // Delegating means the defaults pass the same checks as caller-supplied values.
        this(0, Transformation.IDENTITY, Inertia.ZERO);
    }
    /**
     * Constructs load data and prefills all attributes.
     *
     * @param mass
     *            the mass in kilogramm
     * @param centerOfMass
     *            the center of mass in millimeter
     * @param inertia
     *            the moment of inertia
     */
    public LoadData(double mass, ITransformation centerOfMass, Inertia inertia)
    {
        // The setters are final, so a subclass cannot change the checks that run during
        // construction.
        setMass(mass);
        setCenterOfMass(centerOfMass);
        setInertia(inertia);
    }
    /**
     * @return the currently set mass for this load, in kilogramm.
     */
    public double getMass()
    {
        return _mass;
    }

    /**
     * @return the currently set center of mass of this load, in millimeter.
     */
    public Transformation getCenterOfMass()
    {
        return _centerOfMass;
    }

    /**
     * @return the currently set inertia of this load.
     */
    public Inertia getInertia()
    {
        return _inertia;
    }

    /**
     * Sets the mass of the load in kilogramm.
     *
     * @param mass
     *            new mass in kilogramm
     * @throws IllegalArgumentException
     *             if mass is negative
     */
    public final void setMass(double mass)
    {
        if(mass < 0)
        {
            // Zero is accepted; only values strictly below zero are rejected.
            throw new IllegalArgumentException("kilograms must be positive");
        }
        _mass = mass;
    }
    /**
     * <p>
     * Updates the center of mass of the load.
     * </p>
     * <p>
     * <b>ATTENTION:</b> The <code>centerOfMassMillimeter</code> transformation
     * is 'copied' into this load data instance.
     * </p>
     * 
     * @param centerOfMassMillimeter
     *            the new center of mass
     * @throws IllegalArgumentException
     *             if <code>centerOfMassMillimeter</code> is <code>null</code>.
     */
    public final void setCenterOfMass(ITransformation centerOfMassMillimeter)
    {
        if(centerOfMassMillimeter == null)
        {
            throw new IllegalArgumentException("centerOfMassMillimeter is null");
        }
        // Converted with Transformation.of, so the stored type is always Transformation whatever
        // ITransformation the caller passes.
        _centerOfMass = Transformation.of(centerOfMassMillimeter);
    }
    /**
     * 
     * Sets new values for the x, y and z translation of the center of mass of
     * the load. The rotation of the transformation is not modified.
     * 
     * @param x
     *            the new x translation component
     * @param y
     *            the new y translation component
     * @param z
     *            the new z translation component
     */
    public final void setCenterOfMass(double x, double y, double z)
    {
        Transformation oldCom = this.getCenterOfMass();
        // The translation is replaced while the rotation stays. A center at (10, 0, 5) with some
        // rotation, set to (0, 0, 50), keeps that rotation.
        Transformation newCom = oldCom.withTranslation(Vector.of(x, y, z));
        // The write goes back through the checked setter rather than assigning the field directly.
        this.setCenterOfMass(newCom);
    }
    /**
     * Updates the moment of inertia of the load.
     *
     * @param loadInertia
     *            the new moment of inertia
     */
    public final void setInertia(Inertia loadInertia)
    {
        if(loadInertia == null)
        {
            throw new IllegalArgumentException("loadInertia is null");
        }
        _inertia = loadInertia;
    }
    /**
     * Fills this load data with new contents. This includes mass, center of
     * mass and inertia. The center of mass is <b>copied</b> into into this load
     * data instance.
     * 
     * @param newData
     *            the {@link LoadData} to fill into this load data instance
     */
    public void fill(LoadData newData)
    {
        if(newData == null)
        {
            throw new IllegalArgumentException("newData is null");
        }
        // Fields are assigned directly, since newData's values already passed its own setters. All
        // three values are taken from newData, so fill(this) leaves the state as it was.
        _mass = newData.getMass();
        _centerOfMass = Transformation.of(newData.getCenterOfMass());
        _inertia = newData.getInertia();
    }

    @Override
    public String toString()
    {
        // Locale.ROOT fixes the decimal point, so a mass of 1.5 prints as m=1.500 under any system
        // locale.
        return String.format(Locale.ROOT, "(m=%.3f, com=%s, I=%s)", _mass, _centerOfMass, _inertia);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Combines the same three fields that equals compares, using the multiplier 31, so equal
        // loads hash equally.
        result = prime * result + ((_centerOfMass == null) ? 0 : _centerOfMass.hashCode());
        result = prime * result + ((_inertia == null) ? 0 : _inertia.hashCode());
        long temp;
        temp = Double.doubleToLongBits(_mass);
        // Folds the 64-bit pattern of the mass into an int by XOR-ing its two halves.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        // getClass is used instead of instanceof, so an instance of a subclass never equals a
        // plain LoadData.
        if(getClass() != obj.getClass())
            return false;
        LoadData other = (LoadData) obj;
        if(_centerOfMass == null)
        {
            if(other._centerOfMass != null)
                return false;
        }
        else if(!_centerOfMass.equals(other._centerOfMass))
            return false;
        if(_inertia == null)
        {
            if(other._inertia != null)
                return false;
        }
        else if(!_inertia.equals(other._inertia))
            return false;
        // Comparing bit patterns treats 0.0 and -0.0 as different and NaN as equal to NaN, which
        // matches the hash computed above.
        if(Double.doubleToLongBits(_mass) != Double.doubleToLongBits(other._mass))
            return false;
        return true;
    }

}
