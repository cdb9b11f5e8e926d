package com.quatelor.roboticsAPI.persistenceModel.measurementModel;

/**
 * Represents the Measurement Methods names that are used in calibration process
 * 
 * 
 * 
 */
public enum MeasurementMethod {
    /** 5D ABC calibration */
    ABCWorld5D,

    /** 6D ABC calibration */
    ABCWorld6D,

    /** 2-PointABC calibration */
    ABC2Point,

    /** XYZ 4-Point method */
    XYZ4Point,

    /** 3-Pointmethod */
    Base3Point;
}
