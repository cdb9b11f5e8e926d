package com.quatelor.common.params;

import java.util.Map;

/** The general typed parameter set. */
public class ParameterSet extends AbstractParameterSet {

    protected ParameterSet(String name, Map<Class<? extends IParameter<?>>, IParameter<?>> parameters) {
        super(name, parameters);
    }

    public static ParameterSetBuilder builder() {
        return new ParameterSetBuilder();
    }

    /** @return a builder pre-filled with the parameters of orig */
    public static ParameterSetBuilder builder(IParameterSet orig) {
        return new ParameterSetBuilder(orig);
    }

    /**
     * Merges sets by precedence: a parameter of first wins, then those of others in order. Null sets are skipped.
     */
    public static ParameterSet combine(IParameterSet first, IParameterSet... others) {
        ParameterSetBuilder builder = first == null ? builder() : builder(first);
        for (IParameterSet other : others) {
            if (other != null) {
                builder.addMissingFrom(other);
            }
        }
        return builder.build();
    }

    @Override
    protected IParameterSetBuilder<?> createBuilder() {
        return builder();
    }
}
