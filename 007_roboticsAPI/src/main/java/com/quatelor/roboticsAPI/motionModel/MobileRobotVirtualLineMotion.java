/*
 * Describes a motion of a holonomic mobile robot along a straight line between a start pose and an
 * end pose on one map. When resources are acquired, the robot's default limits are loaded first.
 * Next, the translational and angular accuracy are checked against per-robot minimums from the
 * navigation config, or set to those minimums when unset. Last, one heading is chosen for both
 * poses: the path direction plus whichever allowed orientation offset lies closest to the robot's
 * current heading.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotSystemProxy;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.IHolonomicRobot;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.navigation.NavigationLocation;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.MobileRobotParameterSet;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MobileRobotVirtualLineMotion extends MobileRobotMotion<MobileRobotVirtualLineMotion> {

    /**
     * Orientation offsets are measured relative to the path direction; LENGTHWISE lets the robot
     * face along the line either way, at 0 or pi radians.
     */
    public static final List<Double> LENGTHWISE = Collections.unmodifiableList(Arrays.asList(0d, Math.PI));

    /**
     * Offsets across the path, starting at pi/2, used the same way as LENGTHWISE.
     */
    public static final List<Double> CROSSWISE = Collections.unmodifiableList(Arrays.asList(Math.PI / 2, 4.71238898038469));

    /**
     * Union of the lengthwise and crosswise offsets, so the closest of all four is chosen.
     */
    public static final List<Double> ALIGN = Collections.unmodifiableList(Arrays.asList(0d, Math.PI / 2, Math.PI, 4.71238898038469));

    private String _startName = null;
    private NavigationPose _startPose = null;
    private String _endName = null;
    private NavigationPose _endPose = null;
    private Integer _mapID = null;
    private Double _transAccuracyMin = null;
    private Double _angleAccuracyDegMin = null;
    private List<Double> _orientations;

    /**
     * Creates a {@link MobileRobotVirtualLineMotion} object with specified Poses on a default map.
     *
     * @param start: the pose of the start point of the line in relative coordinates.
     * @param end: the pose of the end point of the line in relative coordinates.
     * @param orientations: list of orientations for the robot along the line.
     * @throws IllegalArgumentException if a specified pose is null.
     */
    public MobileRobotVirtualLineMotion(NavigationPose start, NavigationPose end, List<Double> orientations) {
        if (start == null) {
            throw new IllegalArgumentException("start pose is null");
        }
        if (end == null) {
            throw new IllegalArgumentException("goal pose is null");
        }
        // The poses are stored as given, not copied, so computePoseOrientation later overwrites
        // the caller's theta values; poses given this way get empty names and map 0.
        _startPose = start;
        _startName = "";
        _endPose = end;
        _endName = "";
        _mapID = 0;
        // Copies the list, and a null list throws NullPointerException here. At least one entry is
        // needed, because computePoseOrientation reads the best-match index, which stays -1 for an
        // empty list.
        _orientations = new ArrayList<>(orientations);
    }

    public MobileRobotVirtualLineMotion(NavigationLocation start, NavigationLocation goal, List<Double> orientations) {
        if (start == null) {
            throw new IllegalArgumentException("start location is null");
        }
        if (goal == null) {
            throw new IllegalArgumentException("goal location is null");
        }
        _startName = start.getLocName();
        _startPose = start.getLocPose();
        _endName = goal.getLocName();
        _endPose = goal.getLocPose();
        // Both locations must share one map, and this is checked before the poses are checked for
        // null.
        if (start.getMapId().compareTo(goal.getMapId()) != 0) {
            throw new IllegalArgumentException("start and goal are on different maps");
        }
        _mapID = goal.getMapId();
        if (_startPose == null) {
            throw new IllegalArgumentException("start pose is null");
        }
        if (_endPose == null) {
            throw new IllegalArgumentException("goal pose is null");
        }
        _orientations = new ArrayList<>(orientations);
    }

    /**
     * Example: start (0,0) and end (1,0) give pathDirection 0. With LENGTHWISE and a robot heading
     * of 3.0, offset 0 is 3.0 away and pi is about 0.14 away. Pi wins, and both poses get a theta
     * of about -pi after normalizing.
     */
    private void computePoseOrientation(Double robotOrientation) {
        double dx = _endPose.getX() - _startPose.getX();
        double dy = _endPose.getY() - _startPose.getY();
        double pathDirection = Math.atan2(dy, dx);
        double relativeRobotOrientation = robotOrientation - pathDirection;

        int bestMatch = -1;
        double bestMatchDist = 9.42477796076938; // anything larger than pi is OK
        for (int i = 0; i < _orientations.size(); ++i) {
            double dist = Math.abs(normalizeAngle(_orientations.get(i) - relativeRobotOrientation,0));
            // Strict less-than keeps the earlier entry on a tie.
            if (dist < bestMatchDist) {
                bestMatch = i;
                bestMatchDist = dist;
            }
        }

        double orientation = normalizeAngle(pathDirection + _orientations.get(bestMatch), 0);
        _startPose.setTheta(orientation);
        _endPose.setTheta(orientation);
    }

    /**
     * Wraps destinationAngle into [currentAngle - pi, currentAngle + pi); adding 3 pi after the
     * first modulo makes Java's possibly negative remainder positive. Example with currentAngle 0:
     * -3.5 % 2pi = -3.5, plus 3pi is about 5.925, which modulo 2pi stays 5.925, and minus pi gives
     * about 2.783, equal to -3.5 + 2pi.
     */
    private double normalizeAngle(double destinationAngle, double currentAngle) {
        double pi = Math.PI;
        return ((destinationAngle - currentAngle) % (2 * pi) + 3 * pi) % (2 * pi) + currentAngle - pi;
    }

    @Override
    public void acquireResources(final Device device) {
        if (device == null) {
            throw new IllegalArgumentException("device is null");
        }
        else if (!(device instanceof MobileRobot) || !(device instanceof IHolonomicRobot)) {
            // The device must be both a MobileRobot and an IHolonomicRobot; otherwise this throws
            // IllegalStateException, unlike the IllegalArgumentException thrown for null.
            throw new IllegalStateException("device '" + device + "' is not a holonomic mobile robot");
        }
        else {
            MobileRobot robot = (MobileRobot)device;
            // Order matters here: super loads the default limits, then the accuracy parameters are
            // checked or defaulted, and only then are the pose headings set from the robot's
            // current heading.
            super.acquireResources(robot);
            checkAccuracy(robot);
            computePoseOrientation(robot.getState().getCurrentPose().getTheta());
        }
    }

    private void checkAccuracy(MobileRobot robot) {
        getAccuracyFromDB(robot);
        checkAccuracyNorm();
        checkAccuracyAngle();
    }

    /**
     * Reads both minimums from the virtualLineFollower config group for this robot, and rethrows a
     * data-source failure as IllegalArgumentException.
     */
    private void getAccuracyFromDB(MobileRobot robot){
        MobileRobotSystemProxy mrs = robot.getMobileRobotSystem();
        try {
            _transAccuracyMin = Double.valueOf(mrs.getNavigationData().getConfigParamByRobotInstanceID("transAccuracyMin",
                    "virtualLineFollower", robot.getRobotId()).getValueAsString());
            _angleAccuracyDegMin = Double.valueOf(mrs.getNavigationData().getConfigParamByRobotInstanceID("angleAccuracyDegMin",
                    "virtualLineFollower", robot.getRobotId()).getValueAsString());
        } catch (DataSourceAccessException e) {
            throw new IllegalArgumentException("Could not verify params for virtual line motion due to: ", e);
        }
    }

    private void checkAccuracyNorm(){
        Double accuracyNormSet = getAccuracyNorm();
        // -1.0 is the getter's default when no AccuracyNorm parameter was added, so an unset
        // accuracy becomes the minimum. A set value below the minimum is rejected: with minimum
        // 0.05, a value of 0.02 throws and 0.1 passes.
        if (accuracyNormSet.equals(-1.0))
            setAccuracyNorm(_transAccuracyMin);
        else if (accuracyNormSet < _transAccuracyMin)
            throw new IllegalArgumentException("Translational accuracy set by the user: " + accuracyNormSet
                    + " is smaller than the min allowed value: " + _transAccuracyMin);
    }

    private void checkAccuracyAngle(){
        Double accuracyAngleSet = getAccuracyAngle();
        // Same rule as the norm check, applied in degrees against angleAccuracyDegMin.
        if (accuracyAngleSet.equals(-1.0))
            setAccuracyAngleDeg(_angleAccuracyDegMin);
        else if (accuracyAngleSet < _angleAccuracyDegMin)
            throw new IllegalArgumentException("Angle accuracy set by the user: " + accuracyAngleSet
                    + " is smaller than min allowed value: " + _angleAccuracyDegMin);
    }

    /**
     * Returns the starting name of the motion.
     *
     * @return the starting name of the motion
     */
    public String getStartName() {
        return _startName;
    }

    /**
     * Returns the ending name of the motion.
     *
     * @return the ending name of the motion
     */
    public String getEndName() {
        return _endName;
    }

    /**
     * Returns the starting pose of the motion.
     *
     * @return the starting pose of the motion
     */
    public NavigationPose getStartPose() {
        return _startPose;
    }

    /**
     * Returns the ending pose of this motion.
     *
     * @return the ending pose of this motion
     */
    public NavigationPose getEndPose() {
        return _endPose;
    }

    /**
     * Returns the mapID of this motion.
     *
     * @return the mapID of this motion
     */
    public Integer getMapID() {
        return _mapID;
    }

    @Override
    protected void setName() {
        setName("MobileRobotVirtualLineMotion");
    }

    /**
     * No range check happens here; the value is validated against the configured minimum only in
     * acquireResources.
     */
    public MobileRobotVirtualLineMotion setAccuracyAngleDeg(final Double degAngle) {
        addParameter(new MobileRobotParameterSet.AccuracyAngle(degAngle));
        return self();
    }

    public Double getAccuracyAngle() {
        // Returns -1.0 when no accuracy angle has been added, which checkAccuracyAngle treats as
        // unset.
        return getParams().optionalValue(MobileRobotParameterSet.AccuracyAngle.class, -1.0);
    }

    public MobileRobotVirtualLineMotion setAccuracyNorm(final Double transNorm) {
        addParameter(new MobileRobotParameterSet.AccuracyNorm(transNorm));
        return self();
    }

    public Double getAccuracyNorm() {
        return getParams().optionalValue(MobileRobotParameterSet.AccuracyNorm.class, -1.0);
    }
}
