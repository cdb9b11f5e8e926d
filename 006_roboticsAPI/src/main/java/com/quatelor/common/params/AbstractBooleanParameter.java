package com.quatelor.common.params;

/** A parameter holding a boolean value. */
public abstract class AbstractBooleanParameter extends AbstractParameter<Boolean> {

    protected AbstractBooleanParameter(boolean value) {
        super(value);
    }
}
