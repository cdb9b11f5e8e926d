/*
 * Holds the fixed destination frame of a continuous-path spline motion, rejecting a null frame at
 * construction, returning it through the destination-frame interface and putting it into the text
 * form next to the motion name and parameter info.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

/**
 * Spline motion with an absolute destination frame.
 * 
 * 
 */
public abstract class AbsoluteSplineMotionCP<T extends SplineMotionCP<T>> extends SplineMotionCP<T> implements
        IMotionWithDestinationFrame {
    private final AbstractFrame _destination;

    protected AbsoluteSplineMotionCP(AbstractFrame destination) {
        super();

        // Refusing null here means getDestination and toString never have to handle a missing
        // frame.
        if (destination == null) {
            throw new IllegalArgumentException("destination is null");
        }

        _destination = destination;
    }

    @Override
    public final AbstractFrame getDestination() {
        return _destination;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("%s to '%s' %s", getMotionName(), _destination,
                formatParameterInfo()));
        return sb.toString();
    }

}
