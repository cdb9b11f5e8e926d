/*
 * Describes a mobile robot motion that follows a virtual trajectory, which is fixed when the
 * motion is built.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.navigation.NavigationVirtualTrajectory;

/**
 * Motion descriptor for mobile robots to follow a virtual trajectory.
 */

public final class MobileRobotFollowVirtualTrackMotion extends MobileRobotMotion<MobileRobotFollowVirtualTrackMotion>
{
    private final NavigationVirtualTrajectory _trajectory;

    public MobileRobotFollowVirtualTrackMotion(NavigationVirtualTrajectory trajectory)
    {
        // A null trajectory is rejected here, so getTrajectory never returns null.
        if (trajectory == null)
        {
            throw new IllegalArgumentException("virtual trajectory is null");
        }
        _trajectory = trajectory;
    }

    public NavigationVirtualTrajectory getTrajectory()
    {
        return _trajectory;
    }

    @Override
    protected void setName()
    {
        setName("MobileRobotFollowVirtualTrackMotion");
    }

}
