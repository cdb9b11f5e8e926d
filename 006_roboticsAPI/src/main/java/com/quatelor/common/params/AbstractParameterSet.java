/*
 * Keeps typed parameters in an unmodifiable, insertion-ordered copy keyed by each parameter's
 * exact class. All lookups go through optionalParameter, and the required variants turn an absent
 * entry into an IllegalArgumentException. combine builds the new set through the subclass's
 * builder, and two sets are equal only when they have the same runtime class and equal maps.
 */
package com.quatelor.common.params;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Base of the parameter sets: an immutable copy of a builder's class-keyed parameter map. */
public abstract class AbstractParameterSet implements IParameterSet {

    private final Map<Class<? extends IParameter<?>>, IParameter<?>> _parameters;

    protected AbstractParameterSet(String name, Map<Class<? extends IParameter<?>>, IParameter<?>> parameters) {
        // Copying detaches the set from the builder's map, so later puts leave it unchanged; the
        // linked map keeps insertion order for iteration and toString.
        _parameters = Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
    }

    /** @return a builder creating sets of this kind; used by {@link #combine(IParameterSet)} */
    protected abstract IParameterSetBuilder<?> createBuilder();

    @Override
    public boolean isEmpty() {
        return _parameters.isEmpty();
    }

    @Override
    public boolean contains(Class<? extends IParameter<?>> type) {
        return _parameters.containsKey(type);
    }

    @Override
    public <P extends IParameter<?>> P requiredParameter(Class<P> type) {
        P parameter = optionalParameter(type);
        if (parameter == null) {
            throw new IllegalArgumentException("Parameter " + type.getName() + " is missing in " + this);
        }
        return parameter;
    }

    @Override
    public <P extends IParameter<?>> P optionalParameter(Class<P> type) {
        // Lookup is by exact class, so a parameter whose class extends type is not found, and an
        // absent key yields null through the cast.
        return type.cast(_parameters.get(type));
    }

    @Override
    public <T, P extends IParameter<T>> T requiredValue(Class<P> type) {
        return requiredParameter(type).value();
    }

    @Override
    public <T, P extends IParameter<T>> T optionalValue(Class<P> type, T defaultValue) {
        P parameter = optionalParameter(type);
        return parameter == null ? defaultValue : parameter.value();
    }

    @Override
    public IParameterSet combine(IParameterSet other) {
        // Entries of this set go in first and win: if this holds A and B and other holds another B
        // and C, the result is A, this set's B, and C.
        return createBuilder().put(this).addMissingFrom(other).build();
    }

    @Override
    public Iterator<IParameter<?>> iterator() {
        return _parameters.values().iterator();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && obj.getClass() == getClass()
                && _parameters.equals(((AbstractParameterSet) obj)._parameters));
    }

    @Override
    public int hashCode() {
        return _parameters.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + _parameters.values();
    }
}
