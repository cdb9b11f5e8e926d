package com.quatelor.roboticsAPI;

import com.quatelor.common.ParameterSet;

/**
 * Basic implementation of common functionality of an {@link IEngine}.
 */
public abstract class AbstractEngine implements IEngine {

    private final RoboticsAPIContext _context;

    /**
     * Creates a new instance.
     *
     * @param context
     *            the associated context of the engine.
     */
    protected AbstractEngine(RoboticsAPIContext context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        _context = context;
    }

    @Override
    public abstract Class<? extends IEngine> getEngineType();

    @Override
    public void setParameters(ParameterSet parameters) {
        // Do nothing per default.
    }

    @Override
    public void dispose() {
        // Do nothing per default.
    }

    @Override
    public void initialize() {
        // Do nothing per default.
    }

    @Override
    public final RoboticsAPIContext getContext() {
        return _context;
    }
}
