package com.quatelor.common.params;

import java.util.Arrays;
import java.util.Objects;

/**
 * Base of the typed parameters: holds one value; equal when of the same class with equal values.
 *
 * @param <T> type of the value
 */
public abstract class AbstractParameter<T> implements IParameter<T> {

    private final T _value;

    protected AbstractParameter(T value) {
        _value = value;
    }

    @Override
    public final T value() {
        return _value;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && obj.getClass() == getClass()
                && Objects.deepEquals(_value, ((AbstractParameter<?>) obj)._value));
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + Arrays.deepHashCode(new Object[] { _value });
    }

    @Override
    public String toString() {
        String value = Arrays.deepToString(new Object[] { _value });
        return getClass().getSimpleName() + "=" + value.substring(1, value.length() - 1);
    }
}
