package com.quatelor.common.params;

/**
 * An immutable set of typed parameters, at most one per parameter class, looked up by exact class.
 */
public interface IParameterSet extends Iterable<IParameter<?>> {

    boolean isEmpty();

    boolean contains(Class<? extends IParameter<?>> type);

    /**
     * @return the parameter of the given class
     * @throws IllegalArgumentException if the set holds no such parameter
     */
    <P extends IParameter<?>> P requiredParameter(Class<P> type);

    /** @return the parameter of the given class, or null if absent */
    <P extends IParameter<?>> P optionalParameter(Class<P> type);

    /**
     * @return the value of the parameter of the given class
     * @throws IllegalArgumentException if the set holds no such parameter
     */
    <T, P extends IParameter<T>> T requiredValue(Class<P> type);

    /** @return the value of the parameter of the given class, or defaultValue if absent */
    <T, P extends IParameter<T>> T optionalValue(Class<P> type, T defaultValue);

    /**
     * @return a new set with the parameters of this set plus those of other whose class this set lacks
     */
    IParameterSet combine(IParameterSet other);
}
