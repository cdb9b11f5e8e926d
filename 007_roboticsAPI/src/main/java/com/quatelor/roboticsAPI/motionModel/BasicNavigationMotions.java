package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.navigation.NavigationLocation;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.NavigationVirtualTrajectory;

/**
 * Provides a set of methods to create basic mobile robot motion objects. All motions support the detection of obstacles and the triggering of related error
 * actions.
 * 
 * 
 */

public final class BasicNavigationMotions
{

    /**
     * No instance creation allowed.
     */
    private BasicNavigationMotions()
    {
    }

    /**
     * Create a relative move command for differential drive mobile robots. The argument can be used to configure the target move.
     * 
     * @param relativePosition
     *            the target transformation in robot coordinates
     * @return the relative motion object
     */
    public static MobileRobotDifferentialRelativeMotion mobileRobotDifferentialRelativeMotion(NavigationPose relativePosition)
    {
        return new MobileRobotDifferentialRelativeMotion(relativePosition);
    }

    /**
     * Create a relative move command for mobile robots with holonomic kinematics. The argument can be used to configure the target transformation.
     * 
     * @param relativePosition
     *            the target move in robot coordinates
     * @return the relative motion object
     */
    public static MobileRobotHolonomicRelativeMotion mobileRobotHolonomicRelativeMotion(NavigationPose relativePosition)
    {
        return new MobileRobotHolonomicRelativeMotion(relativePosition);
    }

    /**
     * Create an absolute agv motion. The argument can be used to configure the target transformation.
     * 
     * @param pose
     *            the target pose in world coordinates
     * @return the absolute motion object
     */
    public static MobileRobotAbsoluteMotion mobileRobotAbsoluteMotion(NavigationPose pose)
    {
        return new MobileRobotAbsoluteMotion(pose);
    }

    /**
     * Create an absolute agv motion. The argument can be used to configure the target transformation.
     * 
     * @param location
     *            the target location
     * @return the absolute motion object
     */
    public static MobileRobotAbsoluteMotion mobileRobotAbsoluteMotion(NavigationLocation location)
    {
        return new MobileRobotAbsoluteMotion(location);
    }

    public static MobileRobotFollowVirtualTrackMotion mobileRobotFollowVirtualTrackMotion(NavigationVirtualTrajectory trajectory)
    {
        return new MobileRobotFollowVirtualTrackMotion(trajectory);
    }

}
