/*
 * Maps a condition command. Its event SPR is added as a primitive. Then each observer's condition
 * is passed back through the mapper table, with the token tagged for the event role and the
 * current observer, so that the registered condition mapper handles it in that context.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.conditions.SunriseConditionCommand;
import com.quatelor.roboticsAPI.controllerModel.sunrise.conditions.SunriseConditionObserver;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Maps a {@link SunriseConditionCommand}: its observer SPR becomes the primitive, and the condition of each
 * registered observer is mapped into it as event condition.
 */
public class ConditionCommandMapper extends SunriseMapper {

    private static final Collection<Class<?>> MAPPING_TYPES = Collections.unmodifiableCollection(
        Arrays.<Class<?>>asList(SunriseConditionCommand.class));

    @Override
    public Collection<Class<?>> getMappingTypes() {
        return MAPPING_TYPES;
    }

    @Override
    protected void map(SunriseMappingToken info) {
        SunriseConditionCommand cmd = (SunriseConditionCommand) info.getObjectToMap();
        info.addSprAsPrimitive(cmd.getEventSPR());

        Object originalObject = info.getObjectToMap();
        for (SunriseConditionObserver observer : cmd.getConditionObserverList()) {
            // Tags are set again for each observer, so every nested mapping sees the event role
            // together with its own observer.
            info.setTag(AbstractConditionMapper.ConditionTypeTagName, ConditionTypes.EventCondition);
            info.setTag(AbstractConditionMapper.ConditionEvaluatorTagName, observer);
            info.setObjectToMap(observer.getCondition());
            getMapperTable().startMapping(info);
        }
        // Restores the command as the object to map, because the loop left the token pointing at
        // the last observer's condition.
        info.setObjectToMap(originalObject);
    }
}
