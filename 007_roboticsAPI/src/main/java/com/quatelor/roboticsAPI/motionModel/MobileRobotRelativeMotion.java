package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotSystemProxy;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.IMobileRobot;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;

public abstract class MobileRobotRelativeMotion<T extends MobileRobotRelativeMotion<T>> extends MobileRobotMotion<T> {
    private Double _transNormMax = null;
    private Double _angleNormDegMax = null;
    private NavigationPose _relativePose = null;

    protected MobileRobotRelativeMotion(NavigationPose relativePose) {
        this._relativePose = new NavigationPose(relativePose);
    }

    protected MobileRobotRelativeMotion() {
    }

    @Override
    public void acquireResources(Device device) {
        super.acquireResources(device);
        if (_relativePose == null) {
            throw new IllegalArgumentException("Relative Pose is not set!");
        }
    }

    /**
     * Sets the relative movement to a given pose relative to a point.
     *
     * @param relativePose contains the x,y distance and the theta increment relative to mobile robot frame in which the rotation is set in degrees.
     */
    public void setRelativePoseDeg(NavigationPose relativePose) {
        this._relativePose = new NavigationPose(relativePose);
        this._relativePose.setTheta(NavigationCommon.deg2rad(_relativePose.getTheta()));
    }

    /**
     * Sets the relative movement to a given pose relative to a point in rad.
     *
     * @param relativePose contains the x,y distance and the theta increment relative to mobile robot frame in which the rotation is set in rad.
     */
    public void setRelativePose(NavigationPose relativePose) {
        this._relativePose = new NavigationPose(relativePose);
    }

    /**
     * Gets the current relative pose used for movement.
     */
    public NavigationPose getRelativePose() {
        return _relativePose;
    }

    protected void checkMaxRange(IMobileRobot robot) {
        getMaxRangeFromDB(robot);
        checkRangeNorm();
        checkRangeAngle();
    }

    private void getMaxRangeFromDB(IMobileRobot robot) {
        MobileRobotSystemProxy mrs = robot.getMobileRobotSystem();
        try {
            _transNormMax = Double.valueOf(mrs.getNavigationData()
                    .getConfigParamByRobotInstanceID("transNormMax", "skillRelMove", robot.getRobotId())
                    .getValueAsString());
            _angleNormDegMax = Double.valueOf(mrs.getNavigationData()
                    .getConfigParamByRobotInstanceID("angleNormDegMax", "skillRelMove", robot.getRobotId())
                    .getValueAsString());
        } catch (DataSourceAccessException e) {
            throw new IllegalArgumentException("Could not verify params for relative motion due to: ", e);
        }
    }

    private void checkRangeAngle() {
        double commandedAngleDegNorm = Math.abs(NavigationCommon.rad2deg(_relativePose.getTheta()));
        if (commandedAngleDegNorm > _angleNormDegMax)
            throw new IllegalArgumentException("user commanded normed movement angle: "
                    + commandedAngleDegNorm + " is greater than max value: " + _angleNormDegMax);
    }

    private void checkRangeNorm() {
        double norm = Math.sqrt(Math.pow(_relativePose.getX(), 2) + Math.pow(_relativePose.getY(), 2));
        if (norm > _transNormMax)
            throw new IllegalArgumentException("user commanded movement norm: " +
                    norm + " is greater than max value: " + _transNormMax);
    }
}
