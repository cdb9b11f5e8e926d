package com.quatelor.common.params;

/**
 * Collects typed parameters, one per class, and builds immutable parameter sets from them.
 *
 * @param <B> the concrete builder type, returned for chained calls
 */
public interface IParameterSetBuilder<B extends IParameterSetBuilder<B>> {

    /** @return a set holding the parameters collected so far */
    IParameterSet build();

    /** Adds the parameter, replacing one of the same class. */
    B put(IParameter<?> parameter);

    /** Adds all parameters of the set, replacing those of the same classes. */
    B put(IParameterSet parameters);

    B remove(Class<? extends IParameter<?>> type);

    /** Adds the parameters of the set whose classes are not present yet. */
    B addMissingFrom(IParameterSet set);
}
