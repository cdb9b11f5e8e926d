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
 * Usually realized by linear and circular or spline motions. Defined by multiple motion instances (as parameter list).
 */
public final class Spline extends SplineMotionCP<Spline> implements IRuntimeDataProvider<SplineRuntimeData>
{
    private final List<SplineMotionCP<?>> _motions;

    /**
     * @throws IllegalArgumentException when calling (empty)
     */
    public Spline() throws IllegalArgumentException
    {
    	_motions = null;
        throw new IllegalArgumentException("No motion segments. At least 1 motion segment must be passed.");
    }

    /**
     * Creates a Spline-Motion consisting of the given spline motions.
     * <p>
     * Can be used to form a continuous motion path.
     * </p>
     * 
     * @param motions
     *            a list of {@link SplineMotionCP} instances
     * 
     * @throws IllegalArgumentException
     *             if <code>motions</code> is empty, or if more than one motion segments are passed and at least one of them has a
     *             trigger definition.
     */
    public Spline(SplineMotionCP<?>... motions) throws IllegalArgumentException
    {
        if (motions.length == 0)
        {
            throw new IllegalArgumentException("No motion segments. At least 1 motion segment must be passed.");
        }
        if (motions.length > 1)
        {
            for (SplineMotionCP<?> segment : motions)
            {
                if (segment.hasTrigger())
                {
                    throw new IllegalArgumentException("Trigger-events on single spline segments are not supported. ");
                }
            }
        }

        _motions = new ArrayList<SplineMotionCP<?>>(Arrays.asList(motions));
    }

    /**
     * Returns an unmodifiable list of all motion segments contained in this Spline.
     * <p>
     * The motions must not be moved on using motion executing functions.
     * </p>
     * 
     * @return an unmodifiable list containing the {@link SplineMotionCP} instances passed in at construction time of this Spline motion.
     */
    @Override
    public List<SplineMotion<?>> getMotions()
    {
	    List<SplineMotion<?>> motions = new ArrayList<SplineMotion<?>>();
	    motions.addAll(_motions);
        return Collections.unmodifiableList(motions);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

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
        return "Spline";
    }

    @Override
    public SplineRuntimeData createRuntimeData()
    {
        return new SplineRuntimeData(this);
    }

    @Override
    public SplineType getType()
    {
        return SplineType.Spline;
    }
}
