/*
 * Turns And, Or, Xor and Not conditions into one controller condition expression. Each of the
 * three public entry points passes its role to join. join asks the mapper table for the registered
 * mapper of every child and calls that mapper's method for the same role. An inner complex
 * condition therefore comes back through this class, and nesting is handled by recursion.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.conditionModel.AbstractComplexCondition;
import com.quatelor.roboticsAPI.conditionModel.AndCondition;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.NotCondition;
import com.quatelor.roboticsAPI.conditionModel.OrCondition;
import com.quatelor.roboticsAPI.conditionModel.XorCondition;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Maps the combined conditions (and, or, xor, not) by joining the condition strings of their parts, each
 * made by the mapper registered for that part.
 */
public class ComplexConditionMapper extends AbstractConditionMapper {

    private static final Collection<Class<?>> MAPPING_TYPES = Collections.unmodifiableCollection(
        Arrays.<Class<?>>asList(AndCondition.class, OrCondition.class, XorCondition.class, NotCondition.class));

    @Override
    public Collection<Class<?>> getMappingTypes() {
        return MAPPING_TYPES;
    }

    @Override
    public String mapToSunriseConditionString(SunriseMappingToken info, ICondition condition) {
        return join(condition, info, ConditionTypes.StopCondition);
    }

    @Override
    public String mapTriggerCondition(ICondition condition, SunriseMappingToken info) {
        return join(condition, info, ConditionTypes.TriggerCondition);
    }

    @Override
    public String mapEventCondition(ICondition condition, SunriseMappingToken info) {
        return join(condition, info, ConditionTypes.EventCondition);
    }

    private String join(ICondition condition, SunriseMappingToken info, ConditionTypes role) {
        // The cast relies on the mapper table handing this class only the four types listed in
        // MAPPING_TYPES.
        AbstractComplexCondition complex = (AbstractComplexCondition) condition;
        if (condition instanceof NotCondition) {
            // A Not uses only its first child: a child mapped to "x" gives "!(x)".
            return "!(" + mapChild(complex.getConditions().get(0), info, role) + ")";
        }
        // Any complex condition that is neither And nor Or is joined with ^. For an And with
        // children mapped to A and B, the result is "((A) && (B))".
        String operator = condition instanceof AndCondition ? " && " : condition instanceof OrCondition ? " || " : " ^ ";
        StringBuilder sb = new StringBuilder("(");
        for (ICondition child : complex.getConditions()) {
            // The buffer starts as "(", so a length of 1 means no child has been written yet, and
            // no operator goes before the first one.
            if (sb.length() > 1) {
                sb.append(operator);
            }
            sb.append('(').append(mapChild(child, info, role)).append(')');
        }
        return sb.append(')').toString();
    }

    private String mapChild(ICondition child, SunriseMappingToken info, ConditionTypes role) {
        Object mapper = getMapperTable().findMapper(child);
        // A null result from findMapper also fails this instanceof test, so a child with no
        // condition mapper is rejected with IllegalArgumentException.
        if (!(mapper instanceof IConditionMapper)) {
            throw new IllegalArgumentException("Condition " + child + " can not be combined with other conditions");
        }
        IConditionMapper conditionMapper = (IConditionMapper) mapper;
        // StopCondition, and any other role, takes the default branch, which calls the stop method
        // with its arguments in the other order.
        switch (role) {
        case TriggerCondition:
            return conditionMapper.mapTriggerCondition(child, info);
        case EventCondition:
            return conditionMapper.mapEventCondition(child, info);
        default:
            return conditionMapper.mapToSunriseConditionString(info, child);
        }
    }
}
