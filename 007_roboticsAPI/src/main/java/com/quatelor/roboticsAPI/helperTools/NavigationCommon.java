package com.quatelor.roboticsAPI.helperTools;

final public class NavigationCommon
{
    private NavigationCommon()
    {
    }

    /**
     * Get the time of day as a fractional <code>Double</code>.
     * 
     * @return the time
     * @see System.currentTimeMillis()
     */
    public static Double gettimeofday()
    {
        return (double) (System.currentTimeMillis()) * 1e-3;
    }

    /**
     * Convert the angle <i>degree</i> measured in degrees to an equivalent angle measured in radians.
     * 
     * @param degree
     *            the degrees to convert
     * @return the angle in radians
     */

    public static Double deg2rad(Double degree)
    {
        return degree * 0.017453292519943295;
    }

    public static double deg2rad(double degree)
    {
        return degree * 0.017453292519943295;
    }

    /**
     * Convert the angle <i>rad</i> measured in radians to an equivalent orientation angle measured in degrees.
     * 
     * @param rad
     *            the radians to convert
     * @return the angle in degrees
     */
    public static Double rad2deg(Double rad)
    {
        return rad * 57.29577951308232;
    }

    public static double rad2deg(double rad)
    {
        return rad * 57.29577951308232;
    }

    public static double lrint(double x)
    {
        double t = x + (x > 0 ? 0.5 : -0.5);
        return x > 0 ? Math.floor(t) : Math.ceil(t);
    }

}
