/*
 * Maps a drive error state condition to a controller expression over the error state port of the
 * robot observer. The stop role names that port directly. The trigger and event roles go through
 * mapToConditionEvaluator, which also wires the port into the SPR's condition evaluator module.
 * getErrStateDrivesPort finds the robot and its observer for the current SPR. buildConditionString
 * ORs together one equality test per monitored state.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.conditions.ErrStateDrivesCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.conditions.ErrStateDrivesCondition.ErrStateDrives;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionEvaluatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.Robot;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

/**
 * Maps an {@link ErrStateDrivesCondition} onto the drive error state port of the robot observer: the
 * condition holds while the port has one of the monitored states.
 */
public class ErrStateDrivesConditionMapper extends AbstractConditionMapper {

    private static final Collection<Class<?>> MAPPING_TYPES = Collections.unmodifiableCollection(
        Arrays.<Class<?>>asList(ErrStateDrivesCondition.class));

    @Override
    public Collection<Class<?>> getMappingTypes() {
        return MAPPING_TYPES;
    }

    @Override
    public String mapToSunriseConditionString(SunriseMappingToken info, ICondition condition) {
        return buildConditionString((ErrStateDrivesCondition) condition, getErrStateDrivesPort(info, condition).getFullName());
    }

    @Override
    public String mapTriggerCondition(ICondition condition, SunriseMappingToken info) {
        return mapToConditionEvaluator(condition, info);
    }

    @Override
    public String mapEventCondition(ICondition condition, SunriseMappingToken info) {
        return mapToConditionEvaluator(condition, info);
    }

    /**
     * Besides returning the same expression as the stop role, this wires the observer port into
     * the SPR's condition evaluator module under the port's full name.
     */
    private String mapToConditionEvaluator(ICondition condition, SunriseMappingToken info) {
        SPR spr = info.getCurrentSPR();
        OutPort port = getErrStateDrivesPort(info, condition);
        String portName = port.getFullName();
        ConditionEvaluatorModule evaluator = spr.getModule(ConditionEvaluatorModule.class);
        // The evaluator input is named after the port's full name, so a second condition on the
        // same port in the same SPR reuses that input instead of adding a second input and
        // assignment.
        if (evaluator.getInPort(portName) == null) {
            InPort inPort = evaluator.addInPort(portName);
            spr.addAssignment(inPort, port);
        }
        return buildConditionString((ErrStateDrivesCondition) condition, portName);
    }

    private OutPort getErrStateDrivesPort(SunriseMappingToken info, ICondition condition) {
        Robot robot = ((ErrStateDrivesCondition) condition).getRobot();
        // A condition without its own robot falls back to the token's current device, which must
        // then be a Robot or the cast throws.
        if (robot == null) {
            robot = (Robot) info.getCurrentDevice();
        }
        // The observer is looked up for this robot within the current SPR, so the same call serves
        // the stop, trigger and event paths.
        RobotObserver observer = info.getUniqueRobotObserverInstance(robot, info.getCurrentSPR());
        return observer.getErrStateDrives();
    }

    private static String buildConditionString(ErrStateDrivesCondition condition, String portName) {
        StringBuilder sb = new StringBuilder();
        for (ErrStateDrives state : condition.getStopRequestsFromDrives()) {
            // The first state opens the parenthesis and later states add ||. States with values 1
            // and 3 on port P give "(P == 1 || P == 3)".
            sb.append(sb.length() == 0 ? "(" : " || ");
            // Locale.ENGLISH makes the number format the same whatever the default locale is.
            sb.append(String.format(Locale.ENGLISH, "%s == %d", portName, state.sunriseValue()));
        }
        return sb.append(')').toString();
    }
}
