package com.quatelor.jogging.provider.api.common;

import com.quatelor.roboticsAPI.geometricModel.Frame;

/**
 * A device that can be jogged in Cartesian directions.
 */
public interface ICartesianJoggingSupport
{
    void jog(double[] cartesianVelocities);

    void setTimeout(long timeout);

    int getDegreeOfFreedom();

    void setJoggingBase(Frame baseFrame);
}
