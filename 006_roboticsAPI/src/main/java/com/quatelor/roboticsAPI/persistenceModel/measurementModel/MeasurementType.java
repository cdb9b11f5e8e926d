package com.quatelor.roboticsAPI.persistenceModel.measurementModel;

/**
 * Represents the Measurement Type: Rotation or Translation
 */
public enum MeasurementType {
    /** Rotation Measurement */
    Rotation,

    /** Translation Measurement */
    Translation;
}
