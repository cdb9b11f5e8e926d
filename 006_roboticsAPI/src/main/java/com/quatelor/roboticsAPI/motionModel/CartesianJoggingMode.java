package com.quatelor.roboticsAPI.motionModel;

public enum CartesianJoggingMode
{
    /**
     * Jogging in Cartesian base coordinates (cuboid!).
     */
    BASE(0),
    /**
     * Jogging in Cartesian radial coordinates, in relation to a differential
     * base. The differential base corresponds to a frame for the tool center
     * point of the robot extended by A(alpha), B(beta) and C(gamma).
     * <p>
     * Just like with jogging in the Cartesian base system, the Cartesian
     * coordinate values refer to the external peripheral, a global base
     * coordinate system and the axis-specific workspace limits.
     * <p>
     * The orientation of a tool changes only during the movement of the TCP in
     * the X, Y, Z translative coordinate directions.
     * <p>
     */

    TOOLDIFF(1),
    TOOL(2);

    private final int _joggingModeParameter;

    private CartesianJoggingMode(int joggingModeParameter)
    {
        _joggingModeParameter = joggingModeParameter;
    }

    public int getJoggingModeParameter()
    {
        return _joggingModeParameter;
    }

    public static CartesianJoggingMode createFromParameter(int joggingModeParameter)
    {
        for (CartesianJoggingMode mode : values())
        {
            if (mode.getJoggingModeParameter() == joggingModeParameter)
            {
                return mode;
            }
        }
        throw new IllegalArgumentException("No jogging mode for the specified parameter found.");
    }
}
