package com.quatelor.roboticsAPI;

import com.quatelor.common.ParameterSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Static Roboticsapi parameters.</p>
 * <p>This class can be used to override default parameter settings
 * in the RoboticsAPI. It is for expert use only.</p>
 *
 * For Example, you could increase the maximum motion speed:
 * <code>
 * RoboticsAPIDefaults.set("MAX_DEGREE_SEC_VELOCITY", 180);
 * </code>
 */
public final class RoboticsAPIDefaults
{
    private static final Logger LOG = LoggerFactory.getLogger(RoboticsAPIDefaults.class);

    private static final ParameterSet INSTANCE = new ParameterSet();

    static {
        INSTANCE.setName("RoboticsAPIDefaults");
        INSTANCE.put("MAX_DEGREE_SEC_VELOCITY", 90.0);
        INSTANCE.put("MAX_DEGREE_SEC_ACCELERATION", 900.0);
        INSTANCE.put("MAX_DEGREE_SEC_JERK", 9000.0);
        INSTANCE.put("MAX_ALPHA_SEC_VELOCITY", 5.0);
        INSTANCE.put("MAX_RAD_SEC_VELOCITY", 1.5707963267948966); // 90deg/sec
        INSTANCE.put("MAX_RAD_SEC_ACCELERATION", 15.707963267948966); // 900deg/sec^2
        INSTANCE.put("MAX_RAD_SEC_JERK", 157.07963267948966); // 9000deg/sec^3
        INSTANCE.put("MAX_MM_SEC_VELOCITY", 500.0);
        INSTANCE.put("MAX_MM_SEC_ACCELERATION", 5000.0);
        INSTANCE.put("MAX_MM_SEC_JERK", 50000.0);
        INSTANCE.put("MAINTAIN_TIMEOUT_SECS", 5.0);
        INSTANCE.put("SSR_TIMEOUT_SECS", 5);  // Safety State Reset timeout in seconds.
        INSTANCE.put("JOINT_STIFFNESS", 1000.0);
        INSTANCE.put("JOINT_DAMPING", 0.7);
        INSTANCE.put("DEVICE_COMMAND_PERMITS", 25);  // Must be > 0, preferrable >= number of subscriptions used by '...Servo' commands.
        INSTANCE.put("VECTOR_FLOATING_POINT_DIGITS", 2);
        INSTANCE.put("VELOCITY_REL_ACCURACY", 0.01);
        INSTANCE.put("ACCELERATION_REL_ACCURACY", 0.01);
        INSTANCE.put("BLENDING_REL_ACCURACY", 0.01);
    };

    /**
     * DO NOT INSTANTIATE THE 'RoboticsAPIDefaults' CLASS.
     */
    private RoboticsAPIDefaults() {
    }

    /**
     * Sets the given key value pair to the default parameters.
     * If no entry for <i>key</i> exists, it will be added.
     * Otherwise its value will be replaced.
     *
     * @param key
     * @param value
     */
    public static void set(String key, Object value) {
        INSTANCE.put(key, value);
    }

    /**
     * Returns the default value previously put to the parameter
     * map by <i>parameter_name</i>. If there is no such entry, the
     * given <i>default</i> value will be returned. <i>default</i>
     * may be null.
     *
     * @param name the name to retrieve the corresponding value for.
     * @param default_value the default to return, if parameter name does not exists.
     * @return the value otherwise, or <code>default_value</code>.
     */
    public static Object getOptionalParameter(String name, Object default_value) {
        return INSTANCE.optionalParameter(name, default_value);
    }

    /**
     * Returns the default value previously put to the parameter
     * map by <i>parameter_name</i>. If there is no such entry
     * an {@link IllegalArgumentException} will be thrown.
     *
     * @param name the name to retrieve the corresponding value for.
     * @return the value otherwise.
     *
     * @throws IllegalArgumentException if there is no such value.
     */
    public static Object getRequiredParameter(String name) {
        return INSTANCE.requiredParameter(name);
    }

    /**
     * Logs all values.
     */
    public static void dumpValues() {
        LOG.info("{}", INSTANCE);
    }
}
