package com.quatelor.common.params;

/**
 * A typed parameter; parameter sets key each parameter by its class.
 *
 * @param <T> type of the value
 */
public interface IParameter<T> {

    /**
     * @return the stored value (the same object, not a copy)
     */
    T value();
}
