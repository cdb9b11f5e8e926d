/*
 * Turns a MotionPathCondition into a condition string on a path-trigger data element, which it
 * adds to the current SPR's SplineMotionModule. Both mapping methods add a trigger parameter named
 * with a per-token counter and return "<module instance>.<element> >= <delay in seconds>".
 * mapTriggerCondition also adds a ConditionEvaluatorModule inport named after the element and
 * assigns the trigger output to it. The current SPR must contain a SplineMotionModule, otherwise
 * an IllegalStateException is thrown; mapEventCondition always throws.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.MotionPathCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionEvaluatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.SplineMotionModule;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

public class MotionPathConditionMapper extends AbstractConditionMapper {

    /**
     * Element names are built as TRIGGER_PREFIX + TRIGGER_NAME + counter, for example
     * "tTrig_Path3".
     */
    private static final String TRIGGER_NAME = "Path";
    private static final String TRIGGER_PREFIX = "tTrig_";
    private static final Collection<Class<?>> MAPPING_TYPES = Collections.unmodifiableCollection(Arrays
            .<Class<?>> asList(MotionPathCondition.class));

    @Override
    public String mapToSunriseConditionString(SunriseMappingToken info, ICondition condition) {
        // A wrong condition type throws IllegalArgumentException here, while mapTriggerCondition
        // throws IllegalStateException for the same case.
        if (!(condition instanceof MotionPathCondition)) {
            throw new IllegalArgumentException("Condition is not a MotionPathCondition:" + condition.toString());
        }

        MotionPathCondition mpc = (MotionPathCondition) condition;

        SplineMotionModule motionModule = info.getCurrentSPR().getModule(SplineMotionModule.class);

        String dfeShortName = addMotionPathConditionDFEToIpoModule(info, motionModule, mpc);

        String dfeLongName = motionModule.getInstanceName() + "." + dfeShortName;
        return getMotionPathConditionString(dfeLongName, mpc);
    }

    @Override
    public String mapTriggerCondition(ICondition condition, SunriseMappingToken info) {
        if (!(condition instanceof MotionPathCondition)) {
            throw new IllegalStateException(String.format("Class '%s' not supported by this mapper",
                    condition.getClass()));
        }
        MotionPathCondition mpc = (MotionPathCondition) condition;

        SPR spr = info.getCurrentSPR();
        SplineMotionModule motionModule = spr.getModule(SplineMotionModule.class);

        String dfeShortName = addMotionPathConditionDFEToIpoModule(info, motionModule, mpc);
        String dfeLongName = motionModule.getInstanceName() + "." + dfeShortName;
        String conditionString = getMotionPathConditionString(dfeLongName, mpc);

        ConditionEvaluatorModule obs = spr.getModule(ConditionEvaluatorModule.class);
        // The evaluator's inport is keyed by the full name, but the motion module's outport is
        // looked up by the short element name.
        obs.addInPort(dfeLongName);

        spr.addAssignment(obs.getInPort(dfeLongName), motionModule.getOutPort(dfeShortName));

        return conditionString;
    }

    private String addMotionPathConditionDFEToIpoModule(SunriseMappingToken info, SplineMotionModule motionModule,
            MotionPathCondition mpc) {

        if (motionModule == null) {
            throw new IllegalStateException(
                    "Unable to create motion path condition, because no KROSMotionModule module is available!");
        }

        // Each call advances the token's trigger counter, so mapping the same condition twice
        // creates two trigger elements.
        String dfeSuffix = createMotionPathDFENameSuffix(info);

        // For distance 12.5 and counter 3 this gives "<reference> 12.5000 Path3", with the element
        // named "tTrig_Path3".
        String paramValue = String.format(Locale.ENGLISH, "%s %.4f %s", mpc.getReference().toString(),
                mpc.getDistance(), dfeSuffix);

        String dfeName = String.format(Locale.ENGLISH, "%s%s", TRIGGER_PREFIX, dfeSuffix);
        motionModule.addPathTriggerDFEParameter(paramValue, dfeName);

        return dfeName;
    }

    private String getMotionPathConditionString(String dfeName, MotionPathCondition mpc) {
        // The delay in milliseconds becomes seconds with six decimals: 250 gives "<name> >=
        // 0.250000".
        return String.format(Locale.ENGLISH, "%s >= %f", dfeName, mpc.getDelay() / 1000.0);
    }

    @Override
    public String mapEventCondition(ICondition condition, SunriseMappingToken info) {
        throw new IllegalStateException("todo");
    }

    private int increaseAndGetTriggerCounter(SunriseMappingToken info) {
        // The counter wraps modulo 100, so it yields 1 to 99 and then 0. Names repeat after 100
        // triggers on the same token.
        info.setTriggerCounter((info.getTriggerCounter() + 1) % 100);
        return info.getTriggerCounter();
    }

    private String createMotionPathDFENameSuffix(SunriseMappingToken info) {
        int current = increaseAndGetTriggerCounter(info);

        return String.format(Locale.ENGLISH, "%s%d", TRIGGER_NAME, current);
    }

    @Override
    public Collection<Class<?>> getMappingTypes() {
        return MAPPING_TYPES;
    }
}
