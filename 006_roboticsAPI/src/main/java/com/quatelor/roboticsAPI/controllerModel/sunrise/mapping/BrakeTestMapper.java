/*
 * Turns a BrakeTest command into an executable primitive for the current LBR. map has
 * BrakeTestSprFactory build the SPR from the token's object and device, stores that SPR in the
 * token, registers its robot observer return values, and then wraps it in a BrakeTestSprPrimitive
 * that is added to the token together with any runtime data of the execution container.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.brakeTest.BrakeTestSprPrimitive;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.motionModel.BrakeTest;
import com.quatelor.roboticsAPI.motionModel.BrakeTestRuntimeData;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapper for brake test commands. Creates the SPR for the brake test and adds a brake test primitive to the mapping
 * token.
 */
public class BrakeTestMapper extends CommandMapper
{

    /**
     * Slf4j logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(BrakeTestMapper.class);

    /**
     * The objects which can be mapped by this mapper.
     */
    private static final Collection<Class<?>> MAPPING_TYPES = Collections
            .unmodifiableCollection(Arrays.<Class<?>> asList(BrakeTest.class));

    /**
     * The current device must be an LBR, or the cast throws ClassCastException. The SPR has to be
     * set as current before registerForRobotObserverReturnValues runs, because that method reads
     * the observers from info.getCurrentSPR().
     */
    @Override
    protected void map(SunriseMappingToken info)
    {
        final BrakeTest brakeTestMotion = checkObjectToMap(info);
        final LBR lbr = (LBR) info.getCurrentDevice();
        LOG.debug("About to map brake test {}", brakeTestMotion.toString());

        SPR spr = BrakeTestSprFactory.createBrakeTestSpr(brakeTestMotion, lbr);

        info.setCurrentSPR(spr);

        CommandMapper.registerForRobotObserverReturnValues(info);

        BrakeTestSprPrimitive primitive = new BrakeTestSprPrimitive(
                info.getContainer(),
                spr);

        // Runtime data is optional, but when present it must be a BrakeTestRuntimeData, or the
        // cast fails.
        if (info.getContainer().getRuntimeData() != null) {
            primitive.setRuntimeData((BrakeTestRuntimeData) info.getContainer().getRuntimeData());
        }
        info.addPrimitive(primitive);

        LOG.debug("Mapping finished for brake test {}", brakeTestMotion.toString());
    }

    private BrakeTest checkObjectToMap(SunriseMappingToken info)
    {
        if (!(info.getObjectToMap() instanceof BrakeTest)) {
            LOG.warn("Object to map is not an instance of BrakeTestMotion.");
        }
        return (BrakeTest) info.getObjectToMap();
    }

    @Override
    public Collection<Class<?>> getMappingTypes()
    {
        return MAPPING_TYPES;
    }
}
