package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.deviceModel.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Announces a spline motion consisting of other spline motions.
 * <p>
 * Usually realized by joint point and joint spline point motions. Defined by multiple motion instances (as parameter list).
 */
public final class SplineJP extends SplineMotionJP<SplineJP> implements IRuntimeDataProvider<SplineRuntimeData>
{
    private final List<SplineMotionJP<?>> _motions;

    /**
     * @throws IllegalArgumentException when calling (empty)
     */
    public SplineJP() throws IllegalArgumentException
    {
    	_motions = null;
        throw new IllegalArgumentException("No motion segments. At least 1 motion segment must be passed.");
    }

    /**
     * Creates a SplineJP-Motion consisting of the given spline motions.
     * <p>
     * Can be used to form a continuous motion path.
     * </p>
     * 
     * @param motions
     *            a list of {@link SplineMotionJP} instances
     * 
     * @throws IllegalArgumentException
     *             if <code>motions</code> is empty.
     */
    public SplineJP(SplineMotionJP<?>... motions) throws IllegalArgumentException
    {
        if (motions.length == 0)
        {
            throw new IllegalArgumentException("No motion segments. At least 1 motion segment must be passed.");
        }

        _motions = new ArrayList<SplineMotionJP<?>>(Arrays.asList(motions));
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < _motions.size() - 1)
        {
            builder.append(_motions.get(i++));
            builder.append(";\n");
        }

        if (!_motions.isEmpty())
        {
            builder.append(_motions.get(i));
        }

        return builder.toString();
    }

    @Override
    public void acquireResources(Device device)
    {
        for (IMotion motion : _motions)
        {
            motion.acquireResources(device);
        }

        super.acquireResources(device);
    }

    @Override
    public void releaseResources(Device device)
    {
        for (IMotion motion : _motions)
        {
            motion.releaseResources(device);
        }

        super.releaseResources(device);
    }

    @Override
    protected String getMotionName()
    {
        return "SplineJP";
    }

    @Override
    public List<SplineMotion<?>> getMotions()
    {
	    List<SplineMotion<?>> motions = new ArrayList<SplineMotion<?>>();
	    motions.addAll(_motions);
        return Collections.unmodifiableList(motions);
    }

    @Override
    public SplineRuntimeData createRuntimeData()
    {
        return new SplineRuntimeData(this);
    }

    @Override
    public SplineType getType()
    {
        return SplineType.SplineJP;
    }
}
