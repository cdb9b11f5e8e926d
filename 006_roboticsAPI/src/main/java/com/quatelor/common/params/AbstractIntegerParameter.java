package com.quatelor.common.params;

/** A parameter holding an int value. */
public abstract class AbstractIntegerParameter extends AbstractParameter<Integer> {

    protected AbstractIntegerParameter(int value) {
        super(value);
    }

    public int intValue() {
        return value();
    }
}
