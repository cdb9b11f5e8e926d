package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.navigation.NavigationExecutionResult;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * class for parsing the results and the reading of the information
 * 
 */
public class MobileRobotFineLocalizationResult extends NavigationExecutionResult {

    /**
     * Instantiates the result with the NavStringToParamSet acquired from the
     * result string.
     * 
     * @param param
     */
    public MobileRobotFineLocalizationResult(NavStringToParamSet param) {
        super(param);
    }

    /**
     * get the reference location id
     * 
     * @return the reference location id
     */
    public Integer getReferenceLocationId() {

        String locationIdStr = getParamSet().getReferenceLocationId();
        return Integer.valueOf(locationIdStr);
    }

    /**
     * get the pose offset
     * 
     * @return the pose offset
     */
    public NavigationPose getPoseOffset() {

        String offsetStr = getParamSet().getPoseOffset();
        return NavigationPose.parseNavigationPose(offsetStr);
    }

    /**
     * get the pose covariance
     * 
     * @return the pose covariance
     */
    public Matrix getPoseCovariance() {

        String remaining = getParamSet().getPoseCovariance();
        if (remaining.startsWith("<")) {
            remaining = remaining.substring(1);
        }
        if (remaining.endsWith(">")) {
            remaining = remaining.substring(0, remaining.length() - 1);
        }

        int place = remaining.indexOf(',');
        String value = remaining.substring(0, place);
        remaining = remaining.substring(place + 1);
        final double xx = Double.parseDouble(value);

        place = remaining.indexOf(',');
        value = remaining.substring(0, place);
        remaining = remaining.substring(place + 1);
        final double xy = Double.parseDouble(value);

        place = remaining.indexOf(',');
        value = remaining.substring(0, place);
        remaining = remaining.substring(place + 1);
        final double xt = Double.parseDouble(value);

        place = remaining.indexOf(',');
        value = remaining.substring(0, place);
        remaining = remaining.substring(place + 1);
        final double yy = Double.parseDouble(value);

        place = remaining.indexOf(',');
        value = remaining.substring(0, place);
        remaining = remaining.substring(place + 1);
        final double yt = Double.parseDouble(value);

        place = remaining.indexOf(',');
        remaining = remaining.substring(place + 1);
        final double tt = Double.parseDouble(remaining);

        return Matrix.ofRowFirst(xx, xy, xt, xy, yy, yt, xt, yt, tt);
    }

    /**
     * check if localization was valid
     * 
     * @return true if valid, otherwise false
     */
    public boolean isValid() {
        if (!super.isValid()) { return false; }

        String validResult = getParamSet().getFineLocalizationValidity();
        return Boolean.parseBoolean(validResult);
    }

    /**
     * Compute the relative motion that compensates the given pose offset,
     * expressed in the frame rotated by the offset.
     * 
     * @param offset
     *            the pose offset
     * 
     * @return the relative motion compensating the offset
     */
    public NavigationPose getRelativeMotion(NavigationPose offset) {
        NavigationPose relativeMotion = new NavigationPose();
        double cost = Math.cos(-offset.getTheta());
        double sint = Math.sin(-offset.getTheta());

        relativeMotion.setX(cost * (-offset.getX()) - sint * (-offset.getY()));
        relativeMotion.setY(sint * (-offset.getX()) + cost * (-offset.getY()));
        relativeMotion.setTheta(-offset.getTheta());

        return relativeMotion;
    }

    /**
     * same as {@link #getRelativeMotion(NavigationPose)} but using the pose
     * offset already set in this result.
     */
    public NavigationPose getRelativeMotion() {
        return this.getRelativeMotion(this.getPoseOffset());
    }

}
