/*
 * Lists controller operation modes, each pairing a display name with an integer id, and maps an id
 * or a name back to a constant. Predicates group the modes: T1, T2 and KRF count as test modes,
 * while T1 and KRF also count as reduced-speed test modes. Both lookups scan all constants and log
 * a warning before throwing IllegalArgumentException when nothing matches.
 */
package com.quatelor.roboticsAPI.deviceModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the current operation mode of the controller.
 * 
 */
public enum OperationMode {

    Unknown("UNKNOWN", 0),
    T1("T1", 1),
    T2("T2", 2),
    AUT("AUT", 3),
    /**
     * Ids are not contiguous: no constant has id 4, so fromInt(4) throws.
     */
    KRF("KRF", 5);

    private static final Logger LOG = LoggerFactory.getLogger(OperationMode.class);

    /** Mode name */
    private final String _name;
    private final int _value;

    OperationMode(String name, final int id) {
        this._name = name;
        this._value = id;
    }

    public int toInt() {
        return _value;
    }

    public boolean isModeUnknown() {
        return this == Unknown;
    }

    public boolean isModeT1() {
        return this == T1;
    }

    public boolean isModeT2() {
        return this == T2;
    }

    public boolean isModeAuto() {
        return this == AUT;
    }

    public boolean isModeKRF() {
        return this == KRF;
    }

    public boolean isTestMode() {
        return this == T1 || this == T2 || this == KRF;
    }

    public boolean isReducedSpeedTestMode() {
        return this == T1 || this == KRF;
    }

    @Override
    public String toString() {
        // Returns the mode name, which fromName accepts, so toString and fromName round-trip.
        return this._name;
    }

    /**
     * Linear search over values(); for example, fromInt(5) returns KRF.
     */
    public static OperationMode fromInt(int value) {
        for (OperationMode instance : OperationMode.values()) {
            if (instance._value == value) {
                return instance;
            }
        }

        LOG.warn("No operation mode for given id found: " + value);

        throw new IllegalArgumentException("No operation mode for given id found: " + value);
    }

    public static OperationMode fromName(String name) {
        for (OperationMode type : OperationMode.values()) {
            // Case is ignored, so "aut" yields AUT; a null name matches nothing and throws.
            if (type._name.equalsIgnoreCase(name)) {
                return type;
            }
        }

        LOG.warn("No operation mode for given name found: " + name);

        throw new IllegalArgumentException("No operation mode for given name found: " + name);
    }
}
