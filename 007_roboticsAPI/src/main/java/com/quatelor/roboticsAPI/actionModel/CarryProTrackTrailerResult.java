package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.navigation.NavigationExecutionResult;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

public class CarryProTrackTrailerResult extends NavigationExecutionResult
{
    public CarryProTrackTrailerResult(NavStringToParamSet paramSet)
    {
        super(paramSet);
    }

    /**
     * 
     * @return if all necessary fields are set and valid the return is the tracked
     *         trailer pose.
     */
    public NavigationPose getTrailerPose()
    {
        return getParamSet().getPose();
    }

    /**
     * Returns the score value (indicating detection quality).
     * 
     * @return Double: score value (quality)
     */
    public Double getScore()
    {
        return getParamSet().getScore();
    }

    /**
     * Returns the covariance parsed from the string
     * &lt;xx,xy,xt,yy,yt,tt&gt;
     * as a symmetric matrix.
     * 
     * @return Matrix: a 3x3 covariance matrix.
     */
    public Matrix getPoseCovariance()
    {
        String string = getParamSet().getPoseCovariance();
        // remove the "<" ... ">"
        if (string.startsWith("<"))
        {
            string = string.substring(1);
        }
        if (string.endsWith(">"))
        {
            string = string.substring(0, string.length() - 1);
        }

        String value;
        int place = string.indexOf(',');
        value = string.substring(0, place);
        string = string.substring(place + 1);
        double xx = Double.parseDouble(value);

        place = string.indexOf(',');
        value = string.substring(0, place);
        string = string.substring(place + 1);
        double xy = Double.parseDouble(value);

        place = string.indexOf(',');
        value = string.substring(0, place);
        string = string.substring(place + 1);
        double xt = Double.parseDouble(value);

        // 2nd row
        place = string.indexOf(',');
        value = string.substring(0, place);
        string = string.substring(place + 1);
        double yy = Double.parseDouble(value);

        place = string.indexOf(',');
        value = string.substring(0, place);
        string = string.substring(place + 1);
        double yt = Double.parseDouble(value);

        // 3rd row
        place = string.indexOf(',');
        string = string.substring(place + 1);
        double tt = Double.parseDouble(string);

        return Matrix.ofRowFirst(xx, xy, xt, xy, yy, yt, xt, yt, tt);
    }
}
