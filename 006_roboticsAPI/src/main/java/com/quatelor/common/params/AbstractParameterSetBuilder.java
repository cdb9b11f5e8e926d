package com.quatelor.common.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the parameter set builders: keeps the parameters in a map keyed by their class.
 *
 * @param <B> the concrete builder type
 */
public abstract class AbstractParameterSetBuilder<B extends AbstractParameterSetBuilder<B>>
        implements IParameterSetBuilder<B> {

    private final Map<Class<? extends IParameter<?>>, IParameter<?>> _parameters = new LinkedHashMap<>();

    protected AbstractParameterSetBuilder() {
    }

    /** Starts with the parameters of orig. */
    protected AbstractParameterSetBuilder(IParameterSet orig) {
        for (IParameter<?> parameter : orig) {
            _parameters.put(keyOf(parameter), parameter);
        }
    }

    @Override
    public abstract IParameterSet build();

    @SuppressWarnings("unchecked")
    protected final B self() {
        return (B) this;
    }

    /** @return null: the sets built here are unnamed */
    protected String name() {
        return null;
    }

    /** @return the collected parameters (the sets copy them) */
    protected Map<Class<? extends IParameter<?>>, IParameter<?>> parameters() {
        return _parameters;
    }

    @Override
    public B put(IParameter<?> parameter) {
        _parameters.put(keyOf(parameter), parameter);
        return self();
    }

    @Override
    public B put(IParameterSet parameters) {
        for (IParameter<?> parameter : parameters) {
            put(parameter);
        }
        return self();
    }

    @Override
    public B remove(Class<? extends IParameter<?>> type) {
        _parameters.remove(type);
        return self();
    }

    @Override
    public B addMissingFrom(IParameterSet set) {
        for (IParameter<?> parameter : set) {
            _parameters.putIfAbsent(keyOf(parameter), parameter);
        }
        return self();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends IParameter<?>> keyOf(IParameter<?> parameter) {
        return (Class<? extends IParameter<?>>) parameter.getClass();
    }
}
