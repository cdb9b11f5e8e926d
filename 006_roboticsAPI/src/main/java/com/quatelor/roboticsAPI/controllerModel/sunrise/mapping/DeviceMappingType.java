package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

/**
 * Kind of device mapping a {@link RobotMapper} builds: joint space or Cartesian space command input.
 */
public enum DeviceMappingType
{
    Joint,
    Cartesian
}
