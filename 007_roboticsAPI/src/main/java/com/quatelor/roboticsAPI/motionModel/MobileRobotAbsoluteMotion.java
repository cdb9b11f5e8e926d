package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.navigation.MobileRobotType;
import com.quatelor.roboticsAPI.navigation.NavigationLocation;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.MobileRobotParameterSet;

/**
 * Motion descriptor for mobile robots to move to a location or pose. The AGV will proceed point to point. Obstacles between the points will be detected.
 * <p>
 * The absolute, point to point motion of a mobile robot.
 * </p>
 * <p>
 * With the parameter <i>setForwardOrientation= true</i>, the robot will move to a target pose with forward or backward kinematics depending the progress
 * target. With the parameter <i>setForwardOrientation=false</i> the robot will perform a holonomic motion, keeping the required orientation. This parameters
 * can be ignored for holonomic mobile robots.
 * </p>
 * <p>
 * The parameter <i>setMaxCentrifugal</i> can be used to limit the centrifugal acceleration during the motion. This has only an effect if the
 * parameterForwardOrientation=true. The value is expressed in m/s^2. However, the actual centrifugal force will depend on system settings of the mobile
 * robot on the smallest acceleration given in cartesian or axes parameters. For differential drive robots, the robot will reduce the specified cartesian
 * acceleration parameter proportional to the centrifugal values calculated on the direction change. For holonomic robots, the robot will reduce the
 * velocity in curves. For both robots, the maximum velocity is still limited by the specified cartesian velocity value.
 * <p>
 * <p>
 * With the energy efficiency parameter the user can choose a quick resp. an energy-save trajectory.
 * </p>
 */

public class MobileRobotAbsoluteMotion extends MobileRobotMotion<MobileRobotAbsoluteMotion>
{
    private String _goalName = null;
    private NavigationPose _goalPose = null;
    private Integer _mapID = null;

    /**
     * Creates a point to point absolute move controlMode for AGV with differential kinematics.
     * 
     * @param pose
     *            The pose, expressed in world coordinates.
     */
    public MobileRobotAbsoluteMotion(NavigationPose pose) throws IllegalArgumentException
    {
        if (pose == null)
        {
            throw new IllegalArgumentException("pose is null");
        }
        _goalPose = pose;
        _goalName = "";
        _mapID = 0;
    }

    /**
     * Creates a point to point absolute move controlMode for AGV with differential kinematics.
     * 
     * @param location
     *            The target location.
     */
    public MobileRobotAbsoluteMotion(NavigationLocation location) throws IllegalArgumentException
    {
        if (location == null)
        {
            throw new IllegalArgumentException("location is null");
        }
        _goalName = location.getLocName();
        _goalPose = location.getLocPose();
        _mapID = location.getMapId();
        if (_goalPose == null)
        {
            throw new IllegalArgumentException("location pose is null");
        }
    }

    public String getGoalName()
    {
        return _goalName;
    }

    public NavigationPose getGoalPose()
    {
        return _goalPose;
    }

    /**
     * @return the _mapID
     */
    public Integer getMapID()
    {
        return _mapID;
    }

    /**
     * Determines whether the differential robot should move in forward orientation or not. The holonomic kinematics will determine the configuration
     * (forward/backward) and keep the required orientation.
     * <p>
     * The default value is "true", i.e., the robot will choose the optimal kinematics (forward or backward) depending on the progress of the target. This
     * parameter is ignored for a mobile robot with holonomic kinematics.
     * </p>
     * 
     * @param forwardOrientation
     * @return the AgvAbsoluteMotion* (self)
     */
    public MobileRobotAbsoluteMotion setForwardOrientation(Boolean forwardOrientation)
    {
        addParameter(new MobileRobotParameterSet.ForwardOrientation(forwardOrientation));
        return self();
    }

    /**
     * Determines the centrifugal force to be used for path curves. If a value > 0.0 is given, the max centrifugal force will be set to this value. A value
     * of zero will result in a centrifugal force of zero which results in a point to point rotation before the new orientation will be taken.
     * <p>
     * The default value is "-1" which means that the robot will use the default value (or the range reduced value if the set acceleration is smaller than the
     * default value). This parameter is only used for differential robots when the parameterForwardOrientation=true.
     * </p>
     * 
     * @param maxCentrifugalForce
     *            The value in m/s^2.
     * @return the AgvAbsoluteMotion* (self)
     */
    public MobileRobotAbsoluteMotion setMaxCentrifugalForce(Double maxCentrifugalForce)
    {
        addParameter(new MobileRobotParameterSet.MaxCentrifugalForce(maxCentrifugalForce));
        return self();
    }

    /**
     * Set the parameter for energy efficiency planning.
     * <p>
     * With the parameter <i>setEnergyEfficiencyPlanningFactor= 100</i>, the robot plans a minimum energy move. With this setting the motion will be executed
     * with the lowest acceleration possible. With the parameter <i>setEnergyEfficiencyPlanningFactor= 0</i> the robot plans the fastest motion.
     * </p>
     * <p>
     * The default value is "0".
     * </p>
     * 
     * @param energyEfficiencyPlanningFactor
     *            the factor with valid values between [0,100]. A value of 0 means minimum time planning, a value of 100 indicates minimum energy planning
     * @return the AgvAbsoluteMotion* (self)
     */
    public MobileRobotAbsoluteMotion setEnergyEfficiencyPlanningFactor(Integer energyEfficiencyPlanningFactor)
    {
        addParameter(new MobileRobotParameterSet.EnergyEfficiencyPlanningFactor(energyEfficiencyPlanningFactor));
        return self();
    }

    /**
     * @param payloadID
     *            the id of the payload that should be used.
     * @return the AgvAbsoluteMotion* (self)
     */
    public MobileRobotAbsoluteMotion setPayloadID(Integer payloadID)
    {
        addParameter(new MobileRobotParameterSet.PayloadID(payloadID));
        return self();
    }

    /**
     * Shows whether the differential robot should move in forward orientation or not. When the holonomic kinematics should determine the configuration
     * (forward/backward) it should return "false". For differential drive mobile robots it will return "true".
     * <p>
     * The default value is "true", i.e., differential drive AGVs will choose the optimal kinematics (forward or backward) depending on the progress of the
     * target.
     * </p>
     * 
     * @return whether the differential robot prefers a forward movement of not. If the parameter is not available in the context the default value will be
     *         returned.
     */
    public Boolean getPreferForwardOrientation()
    {
        return getParams().optionalValue(MobileRobotParameterSet.ForwardOrientation.class, Boolean.TRUE);

    }

    /**
     * Shows whether the robot should move in forward orientation or not. The holonomic kinematics will determine the configuration (forward/backward) and
     * keep the required orientation.
     * <p>
     * The default value is "true" for differential robots and "false" for robots with holonomic kinematics.
     * </p>
     * 
     * @param robotType
     *            the type of the mobile robot on which the motion should be executed
     * @return whether the mobile robot prefers a forward movement of not. If the parameter is not available in the context the default value will be
     *         returned.
     */
    public Boolean getPreferForwardOrientation(MobileRobotType robotType)
    {
        if (robotType.isHolonomic())
        {
            return getParams().optionalValue(MobileRobotParameterSet.ForwardOrientation.class, Boolean.FALSE);
        }
        else
        {
            return getParams().optionalValue(MobileRobotParameterSet.ForwardOrientation.class, Boolean.TRUE);
        }
    }

    /**
     * Returns -1 if no value was set.
     * 
     * @return the maximum centrifugal force for the motion
     */
    public Double getMaxCentrifugal()
    {
        return getParams().optionalValue(MobileRobotParameterSet.MaxCentrifugalForce.class, -1.0);
    }

    /**
     * Get the set energy efficiency planning factor. If no efficiency parameter was set yet, 0 is returned.
     * 
     * @return the set efficiency planning factor
     */
    public Integer getEnergyEfficiencyPlanningFactor()
    {
        return getParams().optionalValue(MobileRobotParameterSet.EnergyEfficiencyPlanningFactor.class, 0);
    }

    /**
     * @return the default payloadID which is 1 if it was not specified.
     */
    public Integer getPayloadID()
    {
        // for default just take the first payload
        return getParams().optionalValue(MobileRobotParameterSet.PayloadID.class, 1);
    }

    @Override
    protected void setName()
    {
        setName("MobileRobotAbsoluteMotion");
    }

}
