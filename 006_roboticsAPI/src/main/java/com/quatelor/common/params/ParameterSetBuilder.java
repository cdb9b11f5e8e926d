/*
 * Builds a ParameterSet from the name and parameters gathered by the generic base builder, which
 * can start empty or be seeded from an existing parameter set.
 */
package com.quatelor.common.params;

/** Builder of {@link ParameterSet}s. */
public class ParameterSetBuilder extends AbstractParameterSetBuilder<ParameterSetBuilder> {

    public ParameterSetBuilder() {
        super();
    }

    public ParameterSetBuilder(IParameterSet orig) {
        super(orig);
    }

    @Override
    public ParameterSet build() {
        return new ParameterSet(name(), parameters());
    }
}
