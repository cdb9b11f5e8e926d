package com.quatelor.roboticsAPI.navigation;

/**
 * Enumeration for the laser type
 */
public enum LaserType {
}
