/*
 * Holds a transformation given directly instead of computing one: the constructor and
 * setTransformation store the result of MathUtils.defensiveCopy, and the getters report that
 * stored value.
 */
package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;

/**
 * ITransformationProvider container where the ITransformation is not calculated but specified directly.
 */
public final class StaticTransformationProvider implements
        ITransformationProvider
{

    private ITransformation _transformation;

    /**
     * Constructor. Add a given ITransformation specified as argument.
     * 
     * @param transformation to be added
     */
    public StaticTransformationProvider(ITransformation transformation)
    {
        _transformation = MathUtils.defensiveCopy(transformation);
    }

    @Override
    public ITransformation getTransformation()
    {
        return _transformation;
    }

    /**
     * Replaces the stored value, so later getTransformation and getPoseInformation calls reflect
     * the new transformation.
     */
    public void setTransformation(ITransformation transformation)
    {
        _transformation = MathUtils.defensiveCopy(transformation);
    }

    @Override
    public boolean isStatic()
    {
        return true;
    }

    @Override
    public String getUniqueName()
    {
        // This provider has no unique name, so callers receive null.
        return null;
    }

    @Override
    public PoseInformation getPoseInformation()
    {
        // The stored transformation fills both the first and fourth arguments; every other
        // argument is null.
        return new PoseInformation(_transformation, null, null, _transformation, null, null);
    }

}
