package com.quatelor.roboticsAPI;

import com.quatelor.common.ParameterSet;

/**
 * Interface to be implemented so that a class can be used to be added to a {@link RoboticsAPIContext}.
 */
public interface IEngine {

    /**
     * @return the engine type.
     */
    Class<? extends IEngine> getEngineType();

    /**
     * Initializes the engine.
     * <p>
     * This method is called internally when a context is initialized with it.
     * </p>
     */
    void initialize();

    /**
     * Disposes the engine.
     * <p>
     * This method is invoked when a context is disposed where this engine is associated to.
     * </p>
     */
    void dispose();

    /**
     * Should be used to get a reference to the associated context.
     *
     * @return the context where this engine is associated to.
     */
    RoboticsAPIContext getContext();

    /**
     * Sets context specific parameters.
     *
     * @param parameters
     *            the parameter set to be applied to the engine
     */
    void setParameters(ParameterSet parameters);
}
