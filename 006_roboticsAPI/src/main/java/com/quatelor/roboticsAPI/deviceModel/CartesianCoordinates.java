package com.quatelor.roboticsAPI.deviceModel;

/**
 * The Cartesian coordinates of a mobile platform in the plane.
 */
public enum CartesianCoordinates
{
    X, Y, Theta
}
