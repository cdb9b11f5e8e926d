package com.quatelor.common.params;

/** A parameter holding a double value. */
public abstract class AbstractDoubleParameter extends AbstractParameter<Double> {

    protected AbstractDoubleParameter(double value) {
        super(value);
    }

    public double doubleValue() {
        return value();
    }
}
