package com.quatelor.roboticsAPI.ioModel;

/**
 * IO type enumeration.
 * 
 */
public enum SunriseIOType {
    ANALOG, BITARRAY, BINARYDIGIT;
}
