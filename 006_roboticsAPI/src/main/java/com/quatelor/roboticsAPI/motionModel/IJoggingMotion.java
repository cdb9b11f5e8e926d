package com.quatelor.roboticsAPI.motionModel;

/**
 * Marker interface for the family of motions which are used for jogging.
 */
public interface IJoggingMotion extends IMotion
{
}
