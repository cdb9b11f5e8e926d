/*
 * Turns boolean and range IO conditions into condition expressions over a GenericIOModule in the
 * current SPR that the token holds. Both string builders look up the SPR's GenericIOModule by
 * class, create and add one if none exists, and register the port as a "group.name" parameter. The
 * expression then names the port as "module.group.name". Trigger and event mapping both go through
 * iOConditionHelper. It prepares the module first, builds the expression, and then wires the
 * module's out port for that IO into a new in port on the SPR's ConditionEvaluatorModule.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.conditionModel.BooleanIOCondition;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.IORangeCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionEvaluatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GenericIOModule;
import com.quatelor.roboticsAPI.ioModel.IOTypes;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

public class IOConditionMapper extends AbstractConditionMapper {

    @Override
    public String mapToSunriseConditionString(SunriseMappingToken info, ICondition condition) {
        String retValue;

        if (condition instanceof BooleanIOCondition) {
            retValue = getBooleanIOConditionString((BooleanIOCondition) condition, info);
        }
        else if (condition instanceof IORangeCondition) {
            retValue = getIORangeConditionString((IORangeCondition) condition, info);
        }
        else {
            throw new IllegalStateException(
                String.format("Class '%s' not supported by this mapper", condition.getClass()));
        }

        return retValue;
    }


    /**
     * @param condition
     * @return equivalent stopCondition String
     */
    private String getBooleanIOConditionString(BooleanIOCondition condition, SunriseMappingToken info) {
        final String iOName = condition.getInOutName();
        final String iOGroupName = condition.getInOut().getIOGroupName();
        final String fullPortNameParameter = iOGroupName + "." + iOName;
        // An existing module is reused, so the expression uses whatever instance name that module
        // already has.
        GenericIOModule genericIOModule = info.getCurrentSPR().getModule(GenericIOModule.class);
        if (genericIOModule == null) {
            genericIOModule = new GenericIOModule(iOGroupName, iOName);
            info.getCurrentSPR().addModule(genericIOModule);
        }
        final String modulName = genericIOModule.getInstanceName();
        // Registers the port with the same string as key and value, once for every mapped
        // condition.
        genericIOModule.addParameter(fullPortNameParameter, fullPortNameParameter);

        // Locale.ENGLISH keeps the textual format independent of the JVM's default locale.
        return String.format(Locale.ENGLISH, "(%s.%s.%s==%s)", modulName, iOGroupName, iOName,
            condition.getBooleanIOValue() ? "btrue" : "bfalse");
    }

    /**
     * Takes the IO name from getInOut(), whereas the boolean variant uses getInOutName().
     */
    private String getIORangeConditionString(IORangeCondition condition, SunriseMappingToken info) {
        final String iOName = condition.getInOut().getIOName();
        final String iOGroupName = condition.getInOut().getIOGroupName();
        final String fullPortNameParameter = iOGroupName + "." + iOName;
        GenericIOModule genericIOModule = info.getCurrentSPR().getModule(GenericIOModule.class);
        if (genericIOModule == null) {
            genericIOModule = new GenericIOModule(iOGroupName, iOName);
            info.getCurrentSPR().addModule(genericIOModule);
        }
        final String modulName = genericIOModule.getInstanceName();
        genericIOModule.addParameter(fullPortNameParameter, fullPortNameParameter);
        // Fully qualified port reference shared by both bound checks of the range expression.
        final String fullPortNameStoppCondition = modulName + "." + iOGroupName + "." + iOName;
        // ANALOG values are compared directly. Every other data type is wrapped in int(...) first.
        // Example: an analog port "M.G.A" with min 0.5 and max 2.0 gives "(M.G.A >= 0.5 && M.G.A
        // <= 2.0)".
        if (condition.getInOut().getDataType().equals(IOTypes.ANALOG)) {
            return String.format(Locale.ENGLISH, "(%s >= %s && %s <= %s)", fullPortNameStoppCondition, condition
                    .getMinIOValue().toString(), fullPortNameStoppCondition, condition.getMaxIOValue().toString());
        }
        else {
            return String.format(Locale.ENGLISH, "(int(%s) >= %s && int(%s) <= %s)", fullPortNameStoppCondition,
                    condition.getMinIOValue().toString(), fullPortNameStoppCondition, condition.getMaxIOValue()
                            .toString());
        }
    }

    /**
     * Instance name given to a GenericIOModule only when iOConditionHelper creates it.
     */
    private static final String GENERIC_IO_MODULE = "GenericIOModule";

    @Override
    public Collection<Class<?>> getMappingTypes() {
        return MAPPING_TYPES;
    }

    /**
     * The two condition classes handled by mapToSunriseConditionString; wrapped so callers cannot
     * modify it.
     */
    private static final Collection<Class<?>> MAPPING_TYPES = Collections.unmodifiableCollection(
        Arrays.<Class<?>>asList(BooleanIOCondition.class, IORangeCondition.class));

    @Override
    public String mapTriggerCondition(ICondition condition, SunriseMappingToken info) {
        return iOConditionHelper(condition, info);
    }

    @Override
    public String mapEventCondition(ICondition condition, SunriseMappingToken info) {
        return iOConditionHelper(condition, info);
    }

    /**
     * Expects the SPR to already hold a ConditionEvaluatorModule, because the in port is added to
     * it without a null check. Condition types other than the two handled ones leave both names
     * empty, and the later mapToSunriseConditionString call then throws IllegalStateException.
     */
    private String iOConditionHelper(ICondition condition, SunriseMappingToken info) {
        String conditionString = "";
        String iOName = "";
        String iOGroupName = "";
        SPR spr = info.getCurrentSPR();
        ConditionEvaluatorModule conditionObserverModule = spr.getModule(ConditionEvaluatorModule.class);
        if (condition instanceof BooleanIOCondition) {
            BooleanIOCondition cond = (BooleanIOCondition) condition;
            iOName = cond.getInOutName();
            iOGroupName = cond.getInOut().getIOGroupName();
        }
        else if (condition instanceof IORangeCondition) {
            IORangeCondition cond = (IORangeCondition) condition;
            iOName = cond.getInOut().getIOName();
            iOGroupName = cond.getInOut().getIOGroupName();
        }
        GenericIOModule genericIOModule;
        // A newly created module is named before mapToSunriseConditionString runs, so the
        // expression built there finds this module and uses the GENERIC_IO_MODULE name.
        if (spr.getModule(GenericIOModule.class) == null) {
            genericIOModule = new GenericIOModule(iOGroupName, iOName);
            genericIOModule.setInstanceName(GENERIC_IO_MODULE);
            info.getCurrentSPR().addModule(genericIOModule);
        }
        else {
            genericIOModule = spr.getModule(GenericIOModule.class);
            // A reused module needs an additional out port for this "group.name" so that the
            // assignment below can read it.
            genericIOModule.addOutPort(iOGroupName + "." + iOName);
        }
        final String modulNameGenericIO = genericIOModule.getInstanceName();
        conditionString = mapToSunriseConditionString(info, condition);
        final String parametrizeGenericIOModule = iOGroupName + "." + iOName;
        genericIOModule.addParameter(parametrizeGenericIOModule, parametrizeGenericIOModule);
        // The in port name matches the port reference used inside the condition string, for
        // example "GenericIOModule.G.In1".
        final InPort inPort = conditionObserverModule
                .addInPort(modulNameGenericIO + "." + iOGroupName + "." + iOName);
        spr.addModule(genericIOModule);
        // Connects the generic IO out port for this IO to the evaluator's new in port.
        spr.addAssignment(inPort, genericIOModule.getOutPort(parametrizeGenericIOModule));
        return conditionString;
    }
}
