package com.quatelor.roboticsAPI.motionModel.kmp;

/**
 * A position offset of the mobile platform: x and y in mm, theta in rad.
 */
public class MobilePlatformPosition
{
    private double _x;
    private double _y;
    private double _theta;

    public double getX()
    {
        return _x;
    }

    public void setX(double x)
    {
        _x = x;
    }

    public double getY()
    {
        return _y;
    }

    public void setY(double y)
    {
        _y = y;
    }

    public double getTheta()
    {
        return _theta;
    }

    public void setTheta(double theta)
    {
        _theta = theta;
    }
}
