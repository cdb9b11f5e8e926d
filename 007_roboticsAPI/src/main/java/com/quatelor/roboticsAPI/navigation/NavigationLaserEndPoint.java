package com.quatelor.roboticsAPI.navigation;

/**
 * Storage for the laser end point data.
 */
public class NavigationLaserEndPoint
{
    private float _endPointX;
    private float _endPointY;

    /**
     * Create an instance of end point.
     * 
     * @param enddPointX
     *          The x coordinate of the end point.
     * @param endPointY
     *          The y coordinate of the end point.
     */
    public NavigationLaserEndPoint(float enddPointX, float endPointY)
    {
        _endPointX = enddPointX;
        _endPointY = endPointY;
    }

    /**
     * Returns the x coordinate of the end point.
     * 
     * @return The x coordinate of the end point
     */
    public float getEndPointX()
    {
        return _endPointX;
    }

    /**
     * Sets the x coordinate of the end point.
     * 
     * @param endPointX
     *          x coordinate of the end point.
     */
    public void setEndPointX(float endPointX)
    {
        _endPointX = endPointX;
    }

    /**
     * Returns the y coordinate of the end point.
     * 
     * @return the y coordinate of the end point
     */
    public float getEndPointY()
    {
        return _endPointY;
    }

    /**
     * Sets the y coordinate of the end point.
     * 
     * @param endPointY
     *          y coordinate of the end point.
     */
    public void setEndPointY(float endPointY)
    {
        _endPointY = endPointY;
    }

}
